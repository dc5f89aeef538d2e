/*
 * Keeps a static handle to the running application and initializes the utility library before any
 * screen starts.
 */
package com.live.wallpaper.glitter.wallpaper.app;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

public class WallGlitterApplication extends Application {
    public static WallGlitterApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
    }
}
