package com.live.wallpaper.glitter.wallpaper.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.live.wallpaper.glitter.wallpaper.databinding.GlitterAdjustOptionsBinding;
import com.live.wallpaper.glitter.wallpaper.databinding.GlitterAdjustSeekBinding;
import com.live.wallpaper.glitter.wallpaper.databinding.GlitterAdjustTabBinding;
import com.live.wallpaper.neon.wallpaper.R;

/**
 * Adjust panel of the glitter page: options, speed, count and size, one tab each. A user change
 * sets the working value, marks the panel changed and calls the listener.
 */
public class GlitterAdjustView extends LinearLayout {

    public interface OnChangeListener {
        void onChanged();
    }

    public boolean originalAutoDetect, originalInvert, originalUseTexture, originalUse3d;
    public int originalCountProgress, originalSizeProgress, originalSpeedProgress;
    public boolean autoDetect, invert, useTexture, use3d;
    public int countProgress, sizeProgress, speedProgress;
    public boolean changed;

    public final GlitterAdjustTabBinding tabBinding;
    public final GlitterAdjustOptionsBinding optionsBinding;
    public final GlitterAdjustSeekBinding speedBinding, countBinding, sizeBinding;
    private OnChangeListener listener;

    public GlitterAdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_glitter_adjust, this);
        tabBinding = GlitterAdjustTabBinding.bind(findViewById(R.id.adjust_tabs));
        optionsBinding = GlitterAdjustOptionsBinding.bind(findViewById(R.id.adjust_options));
        speedBinding = GlitterAdjustSeekBinding.bind(findViewById(R.id.adjust_speed));
        countBinding = GlitterAdjustSeekBinding.bind(findViewById(R.id.adjust_count));
        sizeBinding = GlitterAdjustSeekBinding.bind(findViewById(R.id.adjust_size));

        optionsBinding.use3dButton.setOnClickListener(v -> {
            v.setSelected(!v.isSelected());
            use3d = v.isSelected();
            onChange();
        });
        optionsBinding.autoDetectSwitch.setOnCheckedChangeListener((b, checked) -> {
            autoDetect = checked;
            onChange();
        });
        optionsBinding.textureSwitch.setOnCheckedChangeListener((b, checked) -> {
            useTexture = checked;
            onChange();
        });
        optionsBinding.invertSwitch.setOnCheckedChangeListener((b, checked) -> {
            invert = checked;
            onChange();
        });
        SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                if (seekBar == speedBinding.seekBar) {
                    speedProgress = progress;
                } else if (seekBar == countBinding.seekBar) {
                    countProgress = progress;
                } else {
                    sizeProgress = progress;
                }
                onChange();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        speedBinding.seekBar.setOnSeekBarChangeListener(seekListener);
        countBinding.seekBar.setOnSeekBarChangeListener(seekListener);
        sizeBinding.seekBar.setOnSeekBarChangeListener(seekListener);

        View[] tabs = {tabBinding.defaultTab, tabBinding.speedTab, tabBinding.countTab, tabBinding.sizeTab};
        View[] panels = {optionsBinding.getRoot(), speedBinding.getRoot(), countBinding.getRoot(), sizeBinding.getRoot()};
        for (int i = 0; i < tabs.length; i++) {
            int shown = i;
            tabs[i].setOnClickListener(v -> {
                for (int j = 0; j < tabs.length; j++) {
                    tabs[j].setSelected(j == shown);
                    tabs[j].setAlpha(j == shown ? 1f : 0.5f);
                    panels[j].setVisibility(j == shown ? VISIBLE : GONE);
                }
            });
        }
    }

    public void setListener(OnChangeListener listener) {
        this.listener = listener;
    }

    private void onChange() {
        changed = true;
        if (listener != null) {
            listener.onChanged();
        }
    }
}
