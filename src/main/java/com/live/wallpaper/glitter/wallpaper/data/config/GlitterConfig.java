package com.live.wallpaper.glitter.wallpaper.data.config;

/**
 * The glitter settings of the glitter wallpaper on screen, filled by HomeWallpaperState and
 * copied into the configs of type 1 materials.
 */
public class GlitterConfig {
    public int wallpaperType;
    public String filePath;
    public int glitterShape;
    public int glitterColor;
    public float glitterSize;
    public float glitterSpeed;
    public float glitterOpacity;
    public float glitterDensity;
    public String backgroundPath;
}
