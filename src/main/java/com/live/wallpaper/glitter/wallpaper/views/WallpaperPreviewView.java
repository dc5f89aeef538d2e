/*
 * A frame holding one center-cropped ImageView. The view shows the material's big image through
 * Glide and shifts the image by sensor values while it is not paused. resume also publishes a type
 * 1 material to the shared HomeWallpaperState and calls describe on it, and
 * getPreviewWallpaperInfo reads that shared state back. The paused flag gates sensor handling, and
 * release clears the material and the image, so nothing reloads until setMaterial is called again.
 */
package com.live.wallpaper.glitter.wallpaper.views;

import android.content.Context;
import android.hardware.SensorEvent;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.live.wallpaper.glitter.wallpaper.data.model.WallPaperMaterial;
import com.live.wallpaper.glitter.wallpaper.engine.glitter.HomeWallpaperState;
import com.live.wallpaper.glitter.wallpaper.engine.glitter.WallpaperInfo;

/**
 * Stand-in for the GL wallpaper renderer's preview (not rebuilt here): shows the material's image
 * with Glide and tilts it a little with the sensor events it gets while resumed.
 */
public class WallpaperPreviewView extends FrameLayout {
    public final ImageView imageView;
    public WallPaperMaterial material;
    /**
     * Starts as true, so sensor events are ignored until the first resume.
     */
    public boolean paused = true;

    public WallpaperPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Loads the image immediately, whether or not the view is paused.
     */
    public void setMaterial(WallPaperMaterial material) {
        this.material = material;
        refresh();
    }

    /**
     * Does nothing when no material is set, for example after release.
     */
    public void refresh() {
        if (material != null) {
            Glide.with(this).load(material.getBigImg()).into(imageView);
        }
    }

    /** The glitter config describes the glitter wallpaper on screen, as the renderer's would. */
    public void resume(boolean reload) {
        paused = false;
        // Only type 1 materials are written into the shared singleton; other types leave whatever
        // state an earlier resume left there.
        if (material != null && material.getType() == 1) {
            HomeWallpaperState.getInstance().material = material;
            HomeWallpaperState.getInstance().describe();
        }
        if (reload) {
            refresh();
        }
    }

    public void pause() {
        paused = true;
    }

    /**
     * Pausing first stops sensor shifts; clearing material turns later refresh and resume(true)
     * calls into no-ops.
     */
    public void release() {
        pause();
        material = null;
        imageView.setImageDrawable(null);
    }

    public void setSensorEvent(SensorEvent event) {
        if (!paused) {
            // Shifts the image by 20 pixels per unit of the first two event values. For example,
            // values 0.5 and -0.25 move it 10 pixels right and 5 pixels up. The event must carry
            // at least two values.
            imageView.setTranslationX(event.values[0] * 20);
            imageView.setTranslationY(event.values[1] * 20);
        }
    }

    /**
     * Returns the shared singleton's info, which reflects the last type 1 resume from any preview,
     * not necessarily this view's material.
     */
    public WallpaperInfo getPreviewWallpaperInfo() {
        return HomeWallpaperState.getInstance().wallpaperInfo;
    }
}
