/*
 * Builds a dialog that asks the user to confirm a download reward. Confirm closes the dialog and
 * then reports to confirmListener, while cancel only closes it.
 */
package com.live.wallpaper.glitter.wallpaper.ui.dialog;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.live.wallpaper.glitter.wallpaper.base.BaseDialog;
import com.live.wallpaper.glitter.wallpaper.databinding.DialogDownloadRewardBinding;
import com.live.wallpaper.glitter.wallpaper.ui.listener.RewardCallback;

public final class DownloadRewardDialog$Builder extends BaseDialog.Builder<DownloadRewardDialog$Builder> {
    public final FragmentActivity activity;
    public final DialogDownloadRewardBinding binding;
    /**
     * Read when confirm is tapped, so it can be set any time before then. Null means confirm only
     * closes the dialog.
     */
    public RewardCallback confirmListener;

    public DownloadRewardDialog$Builder(FragmentActivity activity) {
        super(activity);
        this.activity = activity;
        DialogDownloadRewardBinding inflate = DialogDownloadRewardBinding.inflate(LayoutInflater.from(activity), new FrameLayout(activity), false);
        this.binding = inflate;
        setContentView(inflate.rootView);
        inflate.btnConfirm.setOnClickListener(view -> {
            // Dismisses before the callback, so the callback runs with the dialog already closing.
            dismiss();
            RewardCallback rewardCallback = this.confirmListener;
            if (rewardCallback != null) {
                rewardCallback.onRewardConfirmed();
            }
        });
        inflate.btnCancel.setOnClickListener(view -> dismiss());
    }

    @Override
    public BaseDialog create() {
        return super.create();
    }
}
