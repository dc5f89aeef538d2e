/*
 * A gift dialog builder on top of BaseDialog.Builder. It inflates its binding, loads the
 * material's big image into the image view, and wires the receive button to close the dialog and
 * pass the same material to an optional listener.
 */
package com.live.wallpaper.glitter.wallpaper.wallpaper.wallgift.ui;

import android.view.LayoutInflater;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.live.wallpaper.glitter.wallpaper.base.BaseDialog;
import com.live.wallpaper.glitter.wallpaper.data.model.WallPaperMaterial;
import com.live.wallpaper.glitter.wallpaper.databinding.DialogDailyGiftReceiveBinding;

public class DailyGiftReceiveDialog {

    /**
     * Gets the material the builder was created with.
     */
    public interface OnReceiveListener {
        void onReceive(WallPaperMaterial material);
    }

    /** Shows the gift's image; the receive button closes the dialog and calls receiveListener. */
    public static class DailyGiftReceiveDialogBuilder extends BaseDialog.Builder<DailyGiftReceiveDialogBuilder> {
        /**
         * Read at click time, so it can be assigned any time before the user taps receive.
         */
        public OnReceiveListener receiveListener;

        public DailyGiftReceiveDialogBuilder(FragmentActivity activity, WallPaperMaterial material) {
            super(activity);
            DialogDailyGiftReceiveBinding binding = DialogDailyGiftReceiveBinding.inflate(LayoutInflater.from(activity));
            setContentView(binding.rootView);
            Glide.with(activity).load(material.getBigImg()).into(binding.image);
            binding.receive.setOnClickListener(v -> {
                // Dismisses first, so the dialog is closed even when no listener is set.
                dismiss();
                if (receiveListener != null) receiveListener.onReceive(material);
            });
        }
    }
}
