/*
 * View references for the glitter editing screen. They cover the shared top and bottom bars, and a
 * preview area with a blurred background, a still image and a live preview. They also cover the
 * adjust panel and the cancel and confirm buttons.
 */
package com.live.wallpaper.glitter.wallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.live.wallpaper.glitter.wallpaper.views.GlitterAdjustView;
import com.live.wallpaper.glitter.wallpaper.views.WallpaperPreviewView;
import com.live.wallpaper.neon.wallpaper.R;

public final class ActivityWallpaperGlitterDetailNoanimBinding implements ViewBinding {
    private final View root;
    public final IncludeTopBarBinding topBar;
    public final IncludeBottomBarBinding bottomBar;
    public final FrameLayout previewContainer;
    public final ImageView blurBackground;
    public final ImageView previewImage;
    public final WallpaperPreviewView previewView;
    public final GlitterAdjustView adjustView;
    public final TextView cancelButton;
    public final TextView confirmButton;

    /**
     * Each lookup searches the subtree once here. A missing id leaves its field null, while a view
     * of the wrong class throws ClassCastException at once.
     */
    public ActivityWallpaperGlitterDetailNoanimBinding(View root) {
        this.root = root;
        // The bar bindings cast their roots to LinearLayout, so both included bars must be
        // LinearLayouts.
        topBar = new IncludeTopBarBinding(root.findViewById(R.id.top_bar));
        bottomBar = new IncludeBottomBarBinding(root.findViewById(R.id.bottom_bar));
        previewContainer = root.findViewById(R.id.preview_container);
        blurBackground = root.findViewById(R.id.blur_background);
        previewImage = root.findViewById(R.id.preview_image);
        previewView = root.findViewById(R.id.preview_view);
        adjustView = root.findViewById(R.id.adjust_view);
        cancelButton = root.findViewById(R.id.cancel_button);
        confirmButton = root.findViewById(R.id.confirm_button);
    }

    public static ActivityWallpaperGlitterDetailNoanimBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent; the caller attaches the root through setContentView.
        return new ActivityWallpaperGlitterDetailNoanimBinding(inflater.inflate(R.layout.activity_wallpaper_glitter_detail_noanim, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
