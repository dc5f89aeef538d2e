package com.live.wallpaper.glitter.wallpaper.data.config;

import android.text.TextUtils;

/**
 * What a wallpaper shows. Types: 0 static image, 1 glitter, 2 4D, 3 live.
 */
public class WallpaperConfig {
    private static final GlitterConfig GLITTER_CONFIG = new GlitterConfig();

    public int wallpaperType;
    public String filePath;
    public int glitterShape;
    public int glitterColor;
    public float glitterSize;
    public float glitterSpeed;
    public float glitterOpacity;
    public float glitterDensity;
    public String backgroundPath;
    public String previewUrl;

    public static WallpaperConfig createStaticConfig() {
        return new WallpaperConfig();
    }

    public static WallpaperConfig createLiveConfig() {
        return new WallpaperConfig();
    }

    public static GlitterConfig getGlitterConfig() {
        return GLITTER_CONFIG;
    }

    /**
     * Completes the config before it is published: an empty image path takes the other one.
     */
    public void prepare() {
        if (TextUtils.isEmpty(backgroundPath)) {
            backgroundPath = filePath;
        }
        if (TextUtils.isEmpty(filePath)) {
            filePath = backgroundPath;
        }
    }
}
