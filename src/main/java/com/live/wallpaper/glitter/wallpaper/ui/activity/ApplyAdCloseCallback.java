/*
 * When the ad is closed, moves the given detail activity on to its apply-success step through
 * launchApplySuccess.
 */
package com.live.wallpaper.glitter.wallpaper.ui.activity;

import com.live.wallpaper.glitter.wallpaper.ads.manager.AdCloseCallback;

public class ApplyAdCloseCallback extends AdCloseCallback {
    public final WallpaperDetailActivity activity;

    public ApplyAdCloseCallback(WallpaperDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        WallpaperDetailActivity.launchApplySuccess(activity);
    }
}
