/*
 * Two process-wide static values, a flag and a count, with no behaviour of their own.
 */
package com.live.wallpaper.glitter.wallpaper.track;

public class CallTracker {
    public static boolean flag;
    public static int count;
}
