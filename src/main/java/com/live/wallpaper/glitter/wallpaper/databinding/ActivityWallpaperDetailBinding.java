/*
 * View references for the wallpaper detail screen. They cover a pager across wallpapers, a
 * background image, and the top and bottom control bars, each bar held in its own binding.
 */
package com.live.wallpaper.glitter.wallpaper.databinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.live.wallpaper.neon.wallpaper.R;

public final class ActivityWallpaperDetailBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final ViewPager2 viewPager;
    public final ImageView ivBackground;
    public final LayoutDetailTopBinding layoutTop;
    public final LayoutDetailBottomBinding layoutBottom;

    private ActivityWallpaperDetailBinding(FrameLayout root) {
        rootView = root;
        viewPager = root.findViewById(R.id.view_pager);
        ivBackground = root.findViewById(R.id.iv_background);
        // Both bars are bound from their container views through package-private constructors, so
        // only this package can build those bindings.
        layoutTop = new LayoutDetailTopBinding(root.findViewById(R.id.layout_top));
        layoutBottom = new LayoutDetailBottomBinding(root.findViewById(R.id.layout_bottom));
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityWallpaperDetailBinding inflate(LayoutInflater inflater) {
        // The cast requires the layout root to be a FrameLayout; with no parent, its XML layout
        // params are dropped until setContentView attaches it.
        return new ActivityWallpaperDetailBinding((FrameLayout) inflater.inflate(R.layout.activity_wallpaper_detail, null, false));
    }
}
