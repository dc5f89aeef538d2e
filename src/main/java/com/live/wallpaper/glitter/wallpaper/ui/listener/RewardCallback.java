/*
 * Callback with a single no-argument method that is run when a reward is confirmed.
 */
package com.live.wallpaper.glitter.wallpaper.ui.listener;

public interface RewardCallback {
    void onRewardConfirmed();
}
