// Stand-in for the ad SDK's ad-closed callback type (the ad SDK is not served): onAdClosed() runs when an ad closes.
package com.live.wallpaper.glitter.wallpaper.ads.manager;

public abstract class AdCloseCallback {
    public void onAdClosed() {
    }
}
