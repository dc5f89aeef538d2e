/*
 * View references for the glitter adjust options: a 3D button and three switches.
 */
package com.live.wallpaper.glitter.wallpaper.databinding;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

import com.live.wallpaper.neon.wallpaper.R;

public final class GlitterAdjustOptionsBinding implements ViewBinding {
    private final View root;
    public final ImageView use3dButton;
    /**
     * The switches are typed as CompoundButton, so any checkable widget in the layout fits and
     * exposes its checked state and listener.
     */
    public final CompoundButton autoDetectSwitch;
    public final CompoundButton textureSwitch;
    public final CompoundButton invertSwitch;

    public GlitterAdjustOptionsBinding(View root) {
        this.root = root;
        use3dButton = root.findViewById(R.id.use3d_button);
        autoDetectSwitch = root.findViewById(R.id.auto_detect_switch);
        textureSwitch = root.findViewById(R.id.texture_switch);
        invertSwitch = root.findViewById(R.id.invert_switch);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
