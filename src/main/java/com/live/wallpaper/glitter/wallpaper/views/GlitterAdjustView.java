/*
 * A compound view that inflates its layout and wraps four child sections in bindings: an options
 * panel with three switches and a 3D toggle button, and three seek-bar panels. Four tab views
 * switch which panel is visible. Every edit writes a public working field (autoDetect, invert,
 * useTexture, use3d, or one of the three progress values), then onChange sets changed and notifies
 * the optional Listener. The original* fields are public for callers to hold baseline values; the
 * view never reads or writes them.
 */
package com.live.wallpaper.glitter.wallpaper.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.live.wallpaper.glitter.wallpaper.databinding.GlitterAdjustOptionsBinding;
import com.live.wallpaper.glitter.wallpaper.databinding.GlitterAdjustSeekBinding;
import com.live.wallpaper.glitter.wallpaper.databinding.GlitterAdjustTabBinding;
import com.live.wallpaper.neon.wallpaper.R;

/**
 * Adjust panel of the glitter page, one tab each for the options, speed, count and size. A user
 * change sets the working value, marks the panel changed and calls the listener.
 */
public class GlitterAdjustView extends LinearLayout implements CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Called after the edited working field has been updated, so the receiver can read the view's
     * public fields directly.
     */
    public interface Listener {
        void onChanged();
    }

    /**
     * Baseline values kept for callers; the view only updates the working fields on the following
     * lines.
     */
    public boolean originalAutoDetect, originalInvert, originalUseTexture, originalUse3d;
    public int originalCountProgress, originalSizeProgress, originalSpeedProgress;
    public boolean autoDetect, invert, useTexture, use3d;
    public int countProgress, sizeProgress, speedProgress;
    /**
     * Set to true on the first edit and never cleared by the view itself.
     */
    public boolean changed;

    public final GlitterAdjustTabBinding tabBinding;
    public final GlitterAdjustOptionsBinding optionsBinding;
    public final GlitterAdjustSeekBinding speedBinding, countBinding, sizeBinding;
    private Listener listener;

    public GlitterAdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflation must come before the bindings, because they wrap views found by id inside the
        // inflated layout.
        inflate(context, R.layout.view_glitter_adjust, this);
        tabBinding = new GlitterAdjustTabBinding(findViewById(R.id.adjust_tabs));
        optionsBinding = new GlitterAdjustOptionsBinding(findViewById(R.id.adjust_options));
        speedBinding = new GlitterAdjustSeekBinding(findViewById(R.id.adjust_speed));
        countBinding = new GlitterAdjustSeekBinding(findViewById(R.id.adjust_count));
        sizeBinding = new GlitterAdjustSeekBinding(findViewById(R.id.adjust_size));

        // Flips the button's selected state and copies the new state into use3d in one expression,
        // so the two cannot drift apart.
        optionsBinding.use3dButton.setOnClickListener(v -> {
            v.setSelected(use3d = !v.isSelected());
            onChange();
        });
        // The three switches share one listener, and onCheckedChanged tells them apart by
        // identity.
        optionsBinding.autoDetectSwitch.setOnCheckedChangeListener(this);
        optionsBinding.textureSwitch.setOnCheckedChangeListener(this);
        optionsBinding.invertSwitch.setOnCheckedChangeListener(this);
        speedBinding.seekBar.setOnSeekBarChangeListener(this);
        countBinding.seekBar.setOnSeekBarChangeListener(this);
        sizeBinding.seekBar.setOnSeekBarChangeListener(this);

        // tabs and panels are parallel arrays, and tab i reveals panel i. For example, tapping
        // speedTab (index 1) selects it, shows the speed panel, and hides the options, count and
        // size panels.
        View[] tabs = {tabBinding.defaultTab, tabBinding.speedTab, tabBinding.countTab, tabBinding.sizeTab};
        View[] panels = {optionsBinding.getRoot(), speedBinding.getRoot(), countBinding.getRoot(), sizeBinding.getRoot()};
        for (int i = 0; i < tabs.length; i++) {
            // The lambda needs a per-iteration effectively final copy of i.
            int shown = i;
            tabs[i].setOnClickListener(v -> {
                for (int j = 0; j < tabs.length; j++) {
                    tabs[j].setSelected(j == shown);
                    panels[j].setVisibility(j == shown ? VISIBLE : GONE);
                }
            });
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (button == optionsBinding.autoDetectSwitch) {
            autoDetect = checked;
        } else if (button == optionsBinding.textureSwitch) {
            useTexture = checked;
        } else {
            invert = checked;
        }
        onChange();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set from code is ignored, so restoring saved progress values leaves changed and
        // the listener untouched.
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

    /**
     * The listener is optional; changed is set even when none is attached.
     */
    private void onChange() {
        changed = true;
        if (listener != null) {
            listener.onChanged();
        }
    }
}
