/*
 * View references for the detail screen's bottom bar: download, glitter edit, favorite and hot
 * marker.
 */
package com.live.wallpaper.glitter.wallpaper.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.live.wallpaper.neon.wallpaper.R;

public final class LayoutDetailBottomBinding implements ViewBinding {
    public final View rootView;
    public final TextView btnDownload;
    public final ImageView ivGlitterEdit;
    public final ImageView ivFavorite;
    public final ImageView ivHot;

    /**
     * Package-private, so only bindings in this package, such as the detail screen's, can bind a
     * bottom bar.
     */
    LayoutDetailBottomBinding(View root) {
        rootView = root;
        btnDownload = root.findViewById(R.id.btn_download);
        ivGlitterEdit = root.findViewById(R.id.iv_glitter_edit);
        ivFavorite = root.findViewById(R.id.iv_favorite);
        ivHot = root.findViewById(R.id.iv_hot);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }
}
