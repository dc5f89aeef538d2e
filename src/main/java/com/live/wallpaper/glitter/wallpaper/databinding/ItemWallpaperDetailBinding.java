/*
 * Binding for one detail page, whose root view is itself the wallpaper preview.
 */
package com.live.wallpaper.glitter.wallpaper.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.live.wallpaper.glitter.wallpaper.views.WallpaperPreviewView;
import com.live.wallpaper.neon.wallpaper.R;

public final class ItemWallpaperDetailBinding implements ViewBinding {
    public final WallpaperPreviewView lwpView;

    private ItemWallpaperDetailBinding(WallpaperPreviewView root) {
        lwpView = root;
    }

    @NonNull
    @Override
    public WallpaperPreviewView getRoot() {
        return lwpView;
    }

    public static ItemWallpaperDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // The layout root must be a WallpaperPreviewView; with attach true, inflate returns parent
        // and this cast fails.
        return new ItemWallpaperDetailBinding((WallpaperPreviewView) inflater.inflate(R.layout.item_wallpaper_detail, parent, attach));
    }
}
