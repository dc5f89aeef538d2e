package com.live.wallpaper.glitter.wallpaper.popup;

import android.app.Activity;

import com.live.wallpaper.glitter.wallpaper.ads.manager.InterstitialAdManager;

/** An interstitial at home open, home back press (back) or after an apply (not home); true when one showed. */
public class PopupLauncher {
    private final boolean home, back;

    public PopupLauncher(boolean home, boolean back) {
        this.home = home;
        this.back = back;
    }

    public boolean tryShow(Activity activity) {
        String placement = !home ? "apply_success" : back ? "home_back" : "home_open";
        return InterstitialAdManager.getInstance().showAd(activity, null, placement);
    }
}
