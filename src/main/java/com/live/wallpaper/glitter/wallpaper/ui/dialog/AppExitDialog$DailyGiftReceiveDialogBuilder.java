/*
 * Builds the exit dialog, whose button texts and actions depend on the daily gift status read from
 * GiftRepository when the dialog is built. The constructor chooses the texts once, and onClick
 * reads the same stored giftStatus, so a status change while the dialog is open affects neither.
 * The no button closes the dialog and exits through the listener. The yes button opens the gift
 * page only when a gift can be received, and otherwise just closes.
 */
package com.live.wallpaper.glitter.wallpaper.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.live.wallpaper.glitter.wallpaper.base.BaseDialog;
import com.live.wallpaper.glitter.wallpaper.databinding.ActivityMainBinding;
import com.live.wallpaper.glitter.wallpaper.databinding.DialogAppExitBinding;
import com.live.wallpaper.glitter.wallpaper.ui.activity.MainActivity;
import com.live.wallpaper.glitter.wallpaper.ui.activity.MainActivity$ExitHandler;
import com.live.wallpaper.glitter.wallpaper.ui.listener.ExitCallback;
import com.live.wallpaper.glitter.wallpaper.wallpaper.wallgift.GiftRepository;
import com.live.wallpaper.neon.wallpaper.R;

import java.util.HashMap;
import java.util.Map;

public class AppExitDialog$DailyGiftReceiveDialogBuilder extends BaseDialog.Builder<AppExitDialog$DailyGiftReceiveDialogBuilder> implements View.OnClickListener {
    public final DialogAppExitBinding binding;
    /**
     * Fixed in the constructor and read again in onClick.
     */
    public long giftStatus;
    /**
     * When set, this must be a MainActivity$ExitHandler, because onClick casts it to reach the
     * main activity. When it is null, both buttons only close the dialog.
     */
    public ExitCallback listener;

    public AppExitDialog$DailyGiftReceiveDialogBuilder(Context context) {
        super(context);
        DialogAppExitBinding inflate = DialogAppExitBinding.inflate(LayoutInflater.from(context), new FrameLayout(context), false);
        this.binding = inflate;
        setContentView(inflate.rootView);
        inflate.dialogYes.setOnClickListener(this);
        this.binding.dialogNo.setOnClickListener(this);
        this.giftStatus = GiftRepository.INSTANCE.getGiftStatus();
        // When the gift LiveData holds no value, the status counts as missing (-2), whatever
        // getGiftStatus returned.
        if (GiftRepository.giftStatusLiveData.getValue() == null) {
            this.giftStatus = -2;
        }
        // -2: no gift data, -1: next gift tomorrow, 0 or more: a gift can be received
        // A status below -2 matches no branch and keeps the layout's own texts.
        if (this.giftStatus == -2) {
            this.binding.dialogNo.setText(R.string.exit);
            this.binding.dialogYes.setText(R.string.cancel);
            this.binding.exitDesc.setText(R.string.exit_desc_default);
        } else if (this.giftStatus == -1) {
            this.binding.dialogNo.setText(R.string.gift_tomorrow);
            this.binding.dialogYes.setText(R.string.cancel);
            this.binding.exitDesc.setText(R.string.exit_desc_tomorrow);
        } else if (this.giftStatus == 0) {
            this.binding.dialogNo.setText(R.string.later);
            this.binding.dialogYes.setText(R.string.gift_receive);
            this.binding.exitDesc.setText(R.string.exit_desc_today);
        } else if (this.giftStatus > 0) {
            this.binding.dialogNo.setText(R.string.later);
            this.binding.dialogYes.setText(R.string.gift_receive);
            this.binding.exitDesc.setText(R.string.exit_desc_today);
        }
    }

    @Override
    public void onClick(View view) {
        // Any view other than the two buttons does nothing, not even dismiss.
        if (view.getId() != R.id.dialog_yes) {
            if (view.getId() == R.id.dialog_no) {
                // No exits the app for every status, even when its text reads later or gift
                // tomorrow.
                dismiss();
                if (this.listener != null) {
                    MainActivity.exitApp(((MainActivity$ExitHandler) this.listener).mainActivity);
                    new HashMap().put("action", "exit");
                    return;
                }
                return;
            }
            return;
        }
        // For -1 or -2 the yes button is labelled cancel and only closes the dialog. Otherwise it
        // switches the main pager to page index 3.
        if (this.giftStatus >= 0) {
            if (this.listener != null) {
                ((ActivityMainBinding) ((MainActivity$ExitHandler) this.listener).mainActivity.binding).content.viewPager.setCurrentItem(3);
                Map<String, String> map = new HashMap<>();
                map.put("action", "receive");
            }
        }
        dismiss();
    }
}
