/*
 * Thin wrappers over BarUtils for coloring system bars and switching them between light and dark
 * styles, plus helpers that pad a view by a bar's height. The padding helpers add to the view's
 * current padding rather than replacing it. createGradientDrawable builds a rounded drawable with
 * a gradient border and a solid fill.
 */
package com.live.wallpaper.glitter.wallpaper.util.bar;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import com.blankj.utilcode.util.BarUtils;

public class StatusBarUtil {

    public static void setLightStatusBar(Activity activity, boolean light) {
        BarUtils.setStatusBarLightMode(activity, light);
    }

    public static void setLightNavigationBar(Activity activity, boolean light) {
        BarUtils.setNavBarLightMode(activity, light);
    }

    /**
     * Along with the status bar color, this also makes the navigation bar transparent, so callers
     * get both effects together.
     */
    public static void setColor(Activity activity, int color) {
        BarUtils.setStatusBarColor(activity, color);
        BarUtils.transparentNavBar(activity);
    }

    /**
     * Adds to the existing top padding, so calling it twice on the same view adds the status bar
     * height twice.
     */
    public static void addStatusBarPadding(View v) {
        v.setPadding(v.getPaddingLeft(), v.getPaddingTop() + BarUtils.getStatusBarHeight(), v.getPaddingRight(), v.getPaddingBottom());
    }

    public static void addNavigationBarPadding(View v) {
        v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom() + BarUtils.getNavBarHeight());
    }

    /**
     * Layer 0 is a left-to-right gradient; layer 1 is the solid fill, inset by stroke on every
     * side, so the gradient shows only as a ring stroke pixels wide.
     */
    public static Drawable createGradientDrawable(int radius, int stroke, int width, int startColor, int endColor, int solidColor) {
        GradientDrawable border = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
        border.setCornerRadius(radius);
        GradientDrawable fill = new GradientDrawable();
        fill.setColor(solidColor);
        // Shrinking the inner radius by the stroke keeps the ring an even width around the
        // corners. For example, radius 12 and stroke 2 give an inner radius of 10, and a stroke
        // larger than the radius clamps to 0.
        fill.setCornerRadius(Math.max(0, radius - stroke));
        LayerDrawable layers = new LayerDrawable(new Drawable[]{border, fill});
        layers.setLayerInset(1, stroke, stroke, stroke, stroke);
        return layers;
    }
}
