package com.live.wallpaper.glitter.wallpaper.ui.activity;

import e.e.b.c.a.b;

public class ApplyAdCloseCallback extends b {
    public final WallpaperDetailActivity activity;

    public ApplyAdCloseCallback(WallpaperDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b() {
        WallpaperDetailActivity.launchApplySuccess(activity);
    }
}
