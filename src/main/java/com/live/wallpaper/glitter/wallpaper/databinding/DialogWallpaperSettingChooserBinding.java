/*
 * View references for choosing where to set a wallpaper: on the home screen, the lock screen, or
 * both.
 */
package com.live.wallpaper.glitter.wallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.live.wallpaper.neon.wallpaper.R;

public final class DialogWallpaperSettingChooserBinding implements ViewBinding {
    public final View rootView;
    public final TextView homeScreen;
    public final TextView lockScreen;
    public final TextView homeLockScreen;

    private DialogWallpaperSettingChooserBinding(View root) {
        rootView = root;
        homeScreen = root.findViewById(R.id.home_screen);
        lockScreen = root.findViewById(R.id.lock_screen);
        homeLockScreen = root.findViewById(R.id.home_lock_screen);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static DialogWallpaperSettingChooserBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // With attach true, inflate returns parent rather than the chooser's root, so rootView
        // becomes parent and the three lookups search its whole tree.
        return new DialogWallpaperSettingChooserBinding(inflater.inflate(R.layout.dialog_wallpaper_setting_chooser, parent, attach));
    }
}
