package com.live.wallpaper.glitter.wallpaper.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;

import com.live.wallpaper.neon.wallpaper.R;

public final class LayoutMainMenuBinding implements ViewBinding {
    public final ScrollView menuRoot;
    public final ImageView appIcon;
    public final View lockItem;
    public final View favoriteItem;
    public final View helpItem;
    public final View feedbackItem;
    public final View aboutItem;
    public final View moreItem;

    private LayoutMainMenuBinding(View root) {
        menuRoot = (ScrollView) root;
        appIcon = root.findViewById(R.id.app_icon);
        lockItem = root.findViewById(R.id.lock_item);
        favoriteItem = root.findViewById(R.id.favorite_item);
        helpItem = root.findViewById(R.id.help_item);
        feedbackItem = root.findViewById(R.id.feedback_item);
        aboutItem = root.findViewById(R.id.about_item);
        moreItem = root.findViewById(R.id.more_item);
    }

    @Override
    public ScrollView getRoot() {
        return menuRoot;
    }

    public static LayoutMainMenuBinding bind(View root) {
        return new LayoutMainMenuBinding(root);
    }
}
