/*
 * Builds a dialog that asks for the draw-over-other-apps permission, with a title drawn in a
 * two-color gradient. Tapping allow closes the dialog and, if the permission is still missing,
 * starts the system request through PermissionUtils.
 */
package com.live.wallpaper.glitter.wallpaper.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.PermissionUtils;
import com.live.wallpaper.glitter.wallpaper.base.BaseDialog;
import com.live.wallpaper.glitter.wallpaper.databinding.DialogRequestDrawOverlaysPermissionBinding;
import com.live.wallpaper.glitter.wallpaper.util.GradientTextHelper;
import com.live.wallpaper.neon.wallpaper.R;

public final class DrawOverlaysPermissionDialog$Builder extends BaseDialog.Builder<DrawOverlaysPermissionDialog$Builder> {
    public final FragmentActivity activity;
    public final DialogRequestDrawOverlaysPermissionBinding binding;

    public DrawOverlaysPermissionDialog$Builder(FragmentActivity activity) {
        super(activity);
        this.activity = activity;
        DialogRequestDrawOverlaysPermissionBinding inflate = DialogRequestDrawOverlaysPermissionBinding.inflate(LayoutInflater.from(activity), new FrameLayout(activity), false);
        this.binding = inflate;
        setContentView(inflate.rootView);
        // The gradient runs between the two gradient_btn colors over the lock_screen text.
        inflate.title.setText(GradientTextHelper.createGradientText(
                getContext().getString(R.string.lock_screen),
                new int[]{getContext().getColor(R.color.gradient_btn_color0), getContext().getColor(R.color.gradient_btn_color1)},
                null, 0
        ));
        inflate.btnAllow.setOnClickListener(this::onGrantClick);
    }

    @Override
    public BaseDialog create() {
        return super.create();
    }

    /**
     * Dismisses before requesting, so the dialog is closed whatever the outcome of the request.
     */
    public void onGrantClick(View view) {
        dismiss();
        requestOverlayPermission();
    }

    public void requestOverlayPermission() {
        // Ask for the draw-overlays permission only when it is not granted yet
        if (!PermissionUtils.isGrantedDrawOverlays()) {
            // A null callback means the grant or denial is not reported back to this dialog.
            PermissionUtils.requestDrawOverlays(null);
        }
    }
}
