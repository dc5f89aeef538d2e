/*
 * Glitter settings. HomeWallpaperState divides each progress value by 100, so the default of 50
 * becomes 0.5.
 */
package com.live.wallpaper.glitter.wallpaper.engine.glitter;

public class WallpaperInfo {
    public boolean autoDetect;
    public boolean invert;
    public boolean useTexture;
    public boolean use3d;
    public int countProgress = 50;
    public int sizeProgress = 50;
    public int speedProgress = 50;
}
