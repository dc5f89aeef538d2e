package com.live.wallpaper.glitter.wallpaper.app;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

public class WallGlitterApplication extends Application {
    public static WallGlitterApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Library manifests are not merged here, so utilcode's own initialiser never runs.
        Utils.init(this);
    }
}
