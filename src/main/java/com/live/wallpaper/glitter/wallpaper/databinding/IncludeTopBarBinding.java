/*
 * View references for the shared top bar: a back icon and a title.
 */
package com.live.wallpaper.glitter.wallpaper.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.live.wallpaper.neon.wallpaper.R;

public final class IncludeTopBarBinding implements ViewBinding {
    public final LinearLayout superRoot;
    public final ImageView back;
    public final TextView title;

    public IncludeTopBarBinding(View root) {
        // The given view must be a LinearLayout, or this cast throws.
        superRoot = (LinearLayout) root;
        back = root.findViewById(R.id.back);
        title = root.findViewById(R.id.title);
    }

    @Override
    public LinearLayout getRoot() {
        return superRoot;
    }
}
