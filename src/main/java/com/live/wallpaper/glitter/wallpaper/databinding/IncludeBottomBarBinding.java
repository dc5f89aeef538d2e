/*
 * View references for the shared bottom bar: a download text and two menu icons.
 */
package com.live.wallpaper.glitter.wallpaper.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.live.wallpaper.neon.wallpaper.R;

public final class IncludeBottomBarBinding implements ViewBinding {
    public final LinearLayout superRoot;
    public final TextView layoutDownload;
    public final ImageView rightMenuBtn;
    public final ImageView menu;

    public IncludeBottomBarBinding(View root) {
        // The given view must be a LinearLayout, or this cast throws; the children are then looked
        // up inside it.
        superRoot = (LinearLayout) root;
        layoutDownload = root.findViewById(R.id.layout_download);
        rightMenuBtn = root.findViewById(R.id.right_menu_btn);
        menu = root.findViewById(R.id.menu);
    }

    @Override
    public LinearLayout getRoot() {
        return superRoot;
    }
}
