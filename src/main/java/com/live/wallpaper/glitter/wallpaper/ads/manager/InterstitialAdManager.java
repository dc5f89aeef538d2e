// Stand-in for the ad SDK's interstitial manager: no ad SDK is served here, so no ad ever shows.
package com.live.wallpaper.glitter.wallpaper.ads.manager;

import android.app.Activity;

public class InterstitialAdManager {
    private static final InterstitialAdManager INSTANCE = new InterstitialAdManager();

    public static InterstitialAdManager getInstance() {
        return INSTANCE;
    }

    /** Returns whether an ad showed (the callback then runs when it closes): never here. */
    public boolean showAd(Activity activity, AdCloseCallback callback, String placement) {
        return false;
    }
}
