/*
 * View references for the glitter adjust tabs: default, speed, count and size.
 */
package com.live.wallpaper.glitter.wallpaper.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.live.wallpaper.neon.wallpaper.R;

public final class GlitterAdjustTabBinding implements ViewBinding {
    private final View root;
    public final TextView defaultTab;
    public final TextView speedTab;
    public final TextView countTab;
    public final TextView sizeTab;

    /**
     * Binds an existing view, such as an included layout, rather than inflating; ids missing from
     * its subtree leave their fields null.
     */
    public GlitterAdjustTabBinding(View root) {
        this.root = root;
        defaultTab = root.findViewById(R.id.default_tab);
        speedTab = root.findViewById(R.id.speed_tab);
        countTab = root.findViewById(R.id.count_tab);
        sizeTab = root.findViewById(R.id.size_tab);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
