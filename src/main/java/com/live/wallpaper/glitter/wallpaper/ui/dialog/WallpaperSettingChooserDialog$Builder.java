/*
 * Builds a chooser dialog with three targets (lock screen, home screen and both) that applies the
 * current wallpaper of a WallpaperDetailActivity. Each tap reaches that activity through the
 * listener, calls its static apply methods for that target and then closes the dialog.
 */
package com.live.wallpaper.glitter.wallpaper.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.live.wallpaper.glitter.wallpaper.base.BaseDialog;
import com.live.wallpaper.glitter.wallpaper.databinding.DialogWallpaperSettingChooserBinding;
import com.live.wallpaper.glitter.wallpaper.ui.activity.WallpaperDetailActivity;
import com.live.wallpaper.glitter.wallpaper.ui.callback.WallpaperDetailHolder;
import com.live.wallpaper.glitter.wallpaper.ui.listener.SettingChooserCallback;
import com.live.wallpaper.neon.wallpaper.R;

import java.util.HashMap;

public class WallpaperSettingChooserDialog$Builder extends BaseDialog.Builder<WallpaperSettingChooserDialog$Builder> implements View.OnClickListener {
    public final DialogWallpaperSettingChooserBinding binding;
    /**
     * When set, this must be a WallpaperDetailHolder, since onClick casts it to reach the
     * activity. Null leaves all three targets only closing the dialog.
     */
    public SettingChooserCallback listener;

    public WallpaperSettingChooserDialog$Builder(FragmentActivity activity) {
        super(activity);
        DialogWallpaperSettingChooserBinding inflate = DialogWallpaperSettingChooserBinding.inflate(LayoutInflater.from(activity), new FrameLayout(activity), false);
        this.binding = inflate;
        setContentView(inflate.rootView);
        // All three targets share this builder as their click handler, and onClick tells them
        // apart by view id.
        this.binding.lockScreen.setOnClickListener(this);
        this.binding.homeScreen.setOnClickListener(this);
        this.binding.homeLockScreen.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (this.listener != null) {
            // Home only opens the live wallpaper chooser and skips applyStaticWallpaper.
            if (view.getId() == R.id.home_screen) {
                // The activity is fetched from the listener on each tap, so a listener replaced
                // through setListener is used by the next tap.
                WallpaperDetailActivity activity = ((WallpaperDetailHolder) this.listener).activity;
                WallpaperDetailActivity.applyLiveWallpaper(activity);
                HashMap hashMap = new HashMap();
                hashMap.put("click", "home");
                // currentMaterial may be null, and the name then falls back to unknown.
                hashMap.put("clickHome", activity.currentMaterial != null ? activity.currentMaterial.getName() : "unknown");
                activity.getCategoryName(activity.currentMaterial);
            } else if (view.getId() == R.id.lock_screen) {
                WallpaperDetailActivity activity = ((WallpaperDetailHolder) this.listener).activity;
                // Lock calls applyStaticWallpaper with true and opens no chooser.
                WallpaperDetailActivity.applyStaticWallpaper(activity, true);
                HashMap hashMap = new HashMap();
                hashMap.put("click", "lock");
                hashMap.put("clickLock", activity.currentMaterial != null ? activity.currentMaterial.getName() : "unknown");
                activity.getCategoryName(activity.currentMaterial);
            } else if (view.getId() == R.id.home_lock_screen) {
                WallpaperDetailActivity activity = ((WallpaperDetailHolder) this.listener).activity;
                // Both screens runs applyStaticWallpaper with false first, then opens the chooser, the
                // same order the home branch relies on.
                WallpaperDetailActivity.applyStaticWallpaper(activity, false);
                WallpaperDetailActivity.applyLiveWallpaper(activity);
                HashMap hashMap = new HashMap();
                hashMap.put("click", "home_lock");
                hashMap.put("clickHomeLock", activity.currentMaterial != null ? activity.currentMaterial.getName() : "unknown");
                activity.getCategoryName(activity.currentMaterial);
            }
        }
        // Runs for every tap, including ids that match no target and taps made while the listener
        // is null.
        dismiss();
    }

    /**
     * Can be called before or after the dialog shows, because onClick reads the field at tap time.
     */
    public void setListener(SettingChooserCallback settingChooserCallback) {
        this.listener = settingChooserCallback;
    }
}
