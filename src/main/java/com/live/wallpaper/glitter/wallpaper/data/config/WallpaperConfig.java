package com.live.wallpaper.glitter.wallpaper.data.config;

import android.text.TextUtils;

/**
 * What a wallpaper shows: the glitter fields plus the preview. Types: 0 static image, 1 glitter,
 * 2 4D, 3 live.
 */
public class WallpaperConfig extends GlitterConfig {
    private static final GlitterConfig GLITTER_CONFIG = new GlitterConfig();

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
