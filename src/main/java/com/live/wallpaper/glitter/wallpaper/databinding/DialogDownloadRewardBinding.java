/*
 * View references for the reward prompt before a download: confirm and cancel buttons.
 */
package com.live.wallpaper.glitter.wallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.live.wallpaper.neon.wallpaper.R;

public final class DialogDownloadRewardBinding implements ViewBinding {
    public final View rootView;
    public final TextView btnConfirm;
    public final TextView btnCancel;

    private DialogDownloadRewardBinding(View root) {
        rootView = root;
        btnConfirm = root.findViewById(R.id.btn_confirm);
        btnCancel = root.findViewById(R.id.btn_cancel);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * When attach is true, inflate returns parent rather than the dialog's root, so rootView
     * becomes parent and both lookups search its whole tree.
     */
    public static DialogDownloadRewardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new DialogDownloadRewardBinding(inflater.inflate(R.layout.dialog_download_reward, parent, attach));
    }
}
