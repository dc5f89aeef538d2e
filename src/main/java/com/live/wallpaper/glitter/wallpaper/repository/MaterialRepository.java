/*
 * Process-wide holder of app state as LiveData. The lock-screen and phone-preview flags are read
 * once from shared preferences when the repository is created. The home wallpaper state stays null
 * until HomeWallpaperState.apply sets it.
 */
package com.live.wallpaper.glitter.wallpaper.repository;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.Utils;
import com.live.wallpaper.glitter.wallpaper.engine.glitter.HomeWallpaperState;

public class MaterialRepository {
    /**
     * Creates the repository on first use. That first use needs utilcode's Utils set up, because
     * the preferences come from Utils.getApp.
     */
    public static final class Holder {
        public static final MaterialRepository INSTANCE = new MaterialRepository();
    }

    public static MaterialRepository getInstance() {
        return Holder.INSTANCE;
    }

    public static class Preferences {
        public final SharedPreferences sharedPreferences;

        Preferences(SharedPreferences sharedPreferences) {
            this.sharedPreferences = sharedPreferences;
        }
    }

    public final Preferences preferences = new Preferences(Utils.getApp().getSharedPreferences("spUtils", Context.MODE_PRIVATE));
    public final MutableLiveData<Boolean> lockState = new MutableLiveData<>(preferences.sharedPreferences.getBoolean("live_lock", false));
    public final MutableLiveData<Boolean> phonePreview = new MutableLiveData<>(preferences.sharedPreferences.getBoolean("phone_preview", false));
    public final MutableLiveData<HomeWallpaperState> homeWallpaper = new MutableLiveData<>();

    /**
     * Writes the preference asynchronously with apply, then updates the LiveData. setValue
     * requires the main thread.
     */
    public void toggleLockState(boolean enable) {
        preferences.sharedPreferences.edit().putBoolean("live_lock", enable).apply();
        lockState.setValue(enable);
    }
}
