package com.live.wallpaper.glitter.wallpaper.manager;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.live.wallpaper.glitter.wallpaper.data.config.WallpaperConfig;

import java.io.IOException;

/**
 * The configs being applied. The live one is stored whenever it is set, so the wallpaper service
 * finds it after a restart.
 */
public class WallpaperConfigManager {
    private static final String LIVE_CONFIG_KEY = "live_wallpaper_config";

    public static final class Holder {
        public static final WallpaperConfigManager INSTANCE = new WallpaperConfigManager();
    }

    public final MutableLiveData<WallpaperConfig> staticConfig = new MutableLiveData<>();
    public final MutableLiveData<WallpaperConfig> liveConfig = new MutableLiveData<WallpaperConfig>(
            GsonUtils.fromJson(SPUtils.getInstance().getString(LIVE_CONFIG_KEY, "null"), WallpaperConfig.class)) {
        @Override
        public void setValue(WallpaperConfig value) {
            super.setValue(value);
            SPUtils.getInstance().put(LIVE_CONFIG_KEY, GsonUtils.toJson(value));
        }
    };

    /**
     * Sets the static config's image as the lock-screen wallpaper (the system one when lockScreen
     * is false).
     */
    public void requestStaticApply(boolean lockScreen) {
        WallpaperConfig config = staticConfig.getValue();
        Bitmap bitmap = config == null ? null : BitmapFactory.decodeFile(config.filePath);
        if (bitmap == null) {
            return;
        }
        try {
            WallpaperManager.getInstance(Utils.getApp()).setBitmap(bitmap, null, true,
                    lockScreen ? WallpaperManager.FLAG_LOCK : WallpaperManager.FLAG_SYSTEM);
        } catch (IOException ignored) {
            // The wallpaper stays as it was
        }
    }
}
