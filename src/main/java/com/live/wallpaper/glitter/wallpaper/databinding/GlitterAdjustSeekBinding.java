/*
 * Wraps a view that is itself the SeekBar; the constructor's cast throws if the given view is
 * anything else.
 */
package com.live.wallpaper.glitter.wallpaper.databinding;

import android.view.View;
import android.widget.SeekBar;

import androidx.viewbinding.ViewBinding;

public final class GlitterAdjustSeekBinding implements ViewBinding {
    public final SeekBar seekBar;

    public GlitterAdjustSeekBinding(View root) {
        seekBar = (SeekBar) root;
    }

    @Override
    public SeekBar getRoot() {
        return seekBar;
    }
}
