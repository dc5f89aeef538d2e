package com.live.wallpaper.glitter.wallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.live.wallpaper.neon.wallpaper.R;

public final class ActivityMainBinding implements ViewBinding {
    public final DrawerLayout drawerLayout;
    public final LayoutMainMenuBinding menu;
    public final LayoutMainContentBinding content;

    private ActivityMainBinding(View root) {
        drawerLayout = (DrawerLayout) root;
        menu = LayoutMainMenuBinding.bind(root.findViewById(R.id.menu));
        content = LayoutMainContentBinding.bind(root.findViewById(R.id.content));
    }

    @Override
    public DrawerLayout getRoot() {
        return drawerLayout;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return new ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false));
    }
}
