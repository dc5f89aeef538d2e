package com.live.wallpaper.glitter.wallpaper.popup;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.AppUtils;
import com.live.wallpaper.neon.wallpaper.R;

public class AboutDialog {
    public final Context context;
    public final DialogInterface.OnDismissListener listener;

    public AboutDialog(Context context, DialogInterface.OnDismissListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public AlertDialog show() {
        return new AlertDialog.Builder(context)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(R.string.app_name)
                .setMessage("Version " + AppUtils.getAppVersionName())
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(listener)
                .show();
    }
}
