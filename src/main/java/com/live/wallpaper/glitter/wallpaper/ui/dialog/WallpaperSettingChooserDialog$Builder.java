package com.live.wallpaper.glitter.wallpaper.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.live.wallpaper.glitter.wallpaper.base.BaseDialog;
import com.live.wallpaper.glitter.wallpaper.data.model.WallPaperMaterial;
import com.live.wallpaper.glitter.wallpaper.databinding.DialogWallpaperSettingChooserBinding;
import com.live.wallpaper.glitter.wallpaper.ui.activity.WallpaperDetailActivity;
import com.live.wallpaper.glitter.wallpaper.ui.callback.WallpaperDetailHolder;
import com.live.wallpaper.glitter.wallpaper.ui.listener.SettingChooserCallback;
import com.live.wallpaper.neon.wallpaper.R;

import java.util.HashMap;

/**
 * Lets the user apply the wallpaper to the home screen, the lock screen, or both.
 */
public class WallpaperSettingChooserDialog$Builder extends BaseDialog.Builder<WallpaperSettingChooserDialog$Builder> implements View.OnClickListener {
    public final DialogWallpaperSettingChooserBinding binding;
    public SettingChooserCallback listener;

    public WallpaperSettingChooserDialog$Builder(FragmentActivity activity) {
        super(activity);
        DialogWallpaperSettingChooserBinding inflate = DialogWallpaperSettingChooserBinding.inflate(LayoutInflater.from(activity), new FrameLayout(activity), false);
        this.binding = inflate;
        setContentView(inflate.rootView);
        this.binding.lockScreen.setOnClickListener(this);
        this.binding.homeScreen.setOnClickListener(this);
        this.binding.homeLockScreen.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // With no listener, any click only dismisses. The listener is cast to
        // WallpaperDetailHolder, so another SettingChooserCallback type throws ClassCastException.
        if (this.listener != null) {
            // Home only opens the live wallpaper chooser and skips applyStaticWallpaper.
            if (view.getId() == R.id.home_screen) {
                WallpaperDetailHolder wallpaperDetailHolder = (WallpaperDetailHolder) this.listener;
                WallpaperDetailActivity.applyLiveWallpaper(wallpaperDetailHolder.activity);
                HashMap hashMap = new HashMap();
                hashMap.put("click", "home");
                WallpaperDetailActivity wallpaperDetailActivity = wallpaperDetailHolder.activity;
                WallPaperMaterial wallPaperMaterial = wallpaperDetailActivity.currentMaterial;
                // Falls back to "unknown" when the activity has no current material.
                hashMap.put("clickHome", wallPaperMaterial != null ? wallPaperMaterial.getName() : "unknown");
                WallpaperDetailActivity wallpaperDetailActivity2 = wallpaperDetailHolder.activity;
                wallpaperDetailActivity2.getCategoryName(wallpaperDetailActivity2.currentMaterial);
            } else if (view.getId() == R.id.lock_screen) {
                WallpaperDetailHolder wallpaperDetailHolder2 = (WallpaperDetailHolder) this.listener;
                // Lock calls applyStaticWallpaper with true and opens no chooser.
                WallpaperDetailActivity.applyStaticWallpaper(wallpaperDetailHolder2.activity, true);
                HashMap hashMap2 = new HashMap();
                hashMap2.put("click", "lock");
                WallpaperDetailActivity wallpaperDetailActivity3 = wallpaperDetailHolder2.activity;
                WallPaperMaterial wallPaperMaterial2 = wallpaperDetailActivity3.currentMaterial;
                hashMap2.put("clickLock", wallPaperMaterial2 != null ? wallPaperMaterial2.getName() : "unknown");
                WallpaperDetailActivity wallpaperDetailActivity4 = wallpaperDetailHolder2.activity;
                wallpaperDetailActivity4.getCategoryName(wallpaperDetailActivity4.currentMaterial);
            } else if (view.getId() == R.id.home_lock_screen) {
                WallpaperDetailHolder wallpaperDetailHolder3 = (WallpaperDetailHolder) this.listener;
                // Both screens runs applyStaticWallpaper with false first, then opens the chooser, the
                // same order the home branch relies on.
                WallpaperDetailActivity.applyStaticWallpaper(wallpaperDetailHolder3.activity, false);
                WallpaperDetailActivity.applyLiveWallpaper(wallpaperDetailHolder3.activity);
                HashMap hashMap3 = new HashMap();
                hashMap3.put("click", "home_lock");
                WallpaperDetailActivity wallpaperDetailActivity5 = wallpaperDetailHolder3.activity;
                WallPaperMaterial wallPaperMaterial3 = wallpaperDetailActivity5.currentMaterial;
                hashMap3.put("clickHomeLock", wallPaperMaterial3 != null ? wallPaperMaterial3.getName() : "unknown");
                WallpaperDetailActivity wallpaperDetailActivity6 = wallpaperDetailHolder3.activity;
                wallpaperDetailActivity6.getCategoryName(wallpaperDetailActivity6.currentMaterial);
            }
        }
        // Dismissed after every click, including ids not handled above.
        dismiss();
    }

    public void setListener(SettingChooserCallback settingChooserCallback) {
        this.listener = settingChooserCallback;
    }
}
