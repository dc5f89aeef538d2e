/*
 * Inflates the tab_main_item layout and exposes its root and tab icon, so it can serve as a custom
 * tab view.
 */
package com.live.wallpaper.glitter.wallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.live.wallpaper.neon.wallpaper.R;

public final class TabMainItemBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final ImageView icon;

    private TabMainItemBinding(View view) {
        root = (ConstraintLayout) view;
        icon = view.findViewById(R.id.tab_icon);
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * LayoutInflater returns the new view when attach is false, but the parent itself when attach
     * is true. Whichever it returns is cast to ConstraintLayout and searched for the icon.
     */
    public static TabMainItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new TabMainItemBinding(inflater.inflate(R.layout.tab_main_item, parent, attach));
    }
}
