package com.live.wallpaper.glitter.wallpaper.popup;

import android.app.Activity;

import com.live.wallpaper.glitter.wallpaper.ads.manager.InterstitialAdManager;

/** Tries an interstitial at a main-screen moment: home open, home back press, or after an apply. */
public class PopupLauncher {
    public final boolean home;
    public final boolean back;

    public PopupLauncher(boolean home, boolean back) {
        this.home = home;
        this.back = back;
    }

    /** Whether an ad showed. */
    public boolean tryShow(Activity activity) {
        String placement = !home ? "apply_success" : back ? "home_back" : "home_open";
        return InterstitialAdManager.getInstance().showAd(activity, null, placement);
    }
}
