/*
 * Callback with a single no-argument method that is run on exit.
 */
package com.live.wallpaper.glitter.wallpaper.ui.listener;

public interface ExitCallback {
    void onExit();
}
