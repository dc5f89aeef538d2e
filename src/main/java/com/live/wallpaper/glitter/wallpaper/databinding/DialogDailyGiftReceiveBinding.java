/*
 * View references for the daily gift dialog: an image and a receive control.
 */
package com.live.wallpaper.glitter.wallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

import com.live.wallpaper.neon.wallpaper.R;

public final class DialogDailyGiftReceiveBinding implements ViewBinding {
    public final View rootView;
    public final ImageView image;
    public final View receive;

    private DialogDailyGiftReceiveBinding(View root) {
        rootView = root;
        image = root.findViewById(R.id.image);
        receive = root.findViewById(R.id.receive);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static DialogDailyGiftReceiveBinding inflate(LayoutInflater inflater) {
        // With a null parent this inflate never attaches, so the root comes back detached and its
        // XML layout params are dropped.
        return new DialogDailyGiftReceiveBinding(inflater.inflate(R.layout.dialog_daily_gift_receive, null));
    }
}
