/*
 * View references for the detail screen's top bar: back and share icons.
 */
package com.live.wallpaper.glitter.wallpaper.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.live.wallpaper.neon.wallpaper.R;

public final class LayoutDetailTopBinding implements ViewBinding {
    public final View rootView;
    public final ImageView ivBack;
    public final ImageView ivShare;

    /**
     * Package-private, so this bar is bound only by bindings in the same package.
     */
    LayoutDetailTopBinding(View root) {
        rootView = root;
        ivBack = root.findViewById(R.id.iv_back);
        ivShare = root.findViewById(R.id.iv_share);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }
}
