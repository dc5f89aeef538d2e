package com.live.wallpaper.glitter.wallpaper.databinding;

import android.view.View;
import android.widget.SeekBar;

import androidx.viewbinding.ViewBinding;

import com.live.wallpaper.neon.wallpaper.R;

public final class GlitterAdjustSeekBinding implements ViewBinding {
    private final View root;
    public final SeekBar seekBar;

    private GlitterAdjustSeekBinding(View root) {
        this.root = root;
        seekBar = root.findViewById(R.id.seek_bar);
    }

    public static GlitterAdjustSeekBinding bind(View root) {
        return new GlitterAdjustSeekBinding(root);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
