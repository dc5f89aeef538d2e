package com.live.wallpaper.glitter.wallpaper.ads.manager;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the reward ad service: there is no ad SDK here, so show() always answers
 * onRewardUnavailable().
 */
public class RewardAdManager {
    public interface RewardListener {
        void onClosed(boolean reward);

        void onRewardUnavailable();
    }

    private static final RewardAdManager INSTANCE = new RewardAdManager();

    public static RewardAdManager getInstance(Context context) {
        return INSTANCE;
    }

    public void load() {
    }

    public void show(Activity activity, RewardListener listener) {
        listener.onRewardUnavailable();
    }
}
