package com.live.wallpaper.glitter.wallpaper.sdk;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

/**
 * The SDK layer of this build is only the ad stand-ins (no ad SDK is served): they read their
 * config through utilcode's SPUtils, so init makes sure utilcode is set up.
 */
public class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        Utils.init(application);
    }
}
