/*
 * Keeps a reference to the detail activity for the setting-chooser callback, and declares no
 * methods of its own.
 */
package com.live.wallpaper.glitter.wallpaper.ui.callback;

import com.live.wallpaper.glitter.wallpaper.ui.activity.WallpaperDetailActivity;
import com.live.wallpaper.glitter.wallpaper.ui.listener.SettingChooserCallback;

public class WallpaperDetailHolder implements SettingChooserCallback {
    public final WallpaperDetailActivity activity;

    public WallpaperDetailHolder(WallpaperDetailActivity activity) {
        this.activity = activity;
    }
}
