/*
 * Exit callback that passes the exit request on to MainActivity.exitApp for the activity it was
 * built with.
 */
package com.live.wallpaper.glitter.wallpaper.ui.activity;

import com.live.wallpaper.glitter.wallpaper.ui.listener.ExitCallback;

public class MainActivity$ExitHandler implements ExitCallback {
    public final MainActivity mainActivity;

    public MainActivity$ExitHandler(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onExit() {
        MainActivity.exitApp(mainActivity);
    }
}
