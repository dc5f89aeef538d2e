/*
 * View references for the download screen: the shared top and bottom bars plus a wallpaper
 * preview.
 */
package com.live.wallpaper.glitter.wallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.live.wallpaper.glitter.wallpaper.views.WallpaperPreviewView;
import com.live.wallpaper.neon.wallpaper.R;

public final class ActivityWallpaperDownloadBinding implements ViewBinding {
    private final View root;
    public final IncludeTopBarBinding topBar;
    public final IncludeBottomBarBinding bottomBar;
    public final WallpaperPreviewView previewView;

    /**
     * Public, so any view whose subtree holds top_bar, bottom_bar and preview_view can be bound;
     * both bars must be LinearLayouts, because their bindings cast them.
     */
    public ActivityWallpaperDownloadBinding(View root) {
        this.root = root;
        topBar = new IncludeTopBarBinding(root.findViewById(R.id.top_bar));
        bottomBar = new IncludeBottomBarBinding(root.findViewById(R.id.bottom_bar));
        previewView = root.findViewById(R.id.preview_view);
    }

    public static ActivityWallpaperDownloadBinding inflate(LayoutInflater inflater) {
        return new ActivityWallpaperDownloadBinding(inflater.inflate(R.layout.activity_wallpaper_download, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
