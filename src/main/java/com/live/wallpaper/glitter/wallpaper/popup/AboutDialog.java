/*
 * Alert builder showing the app icon, name and version; the caller still has to show it. OK has no
 * click listener of its own, so it only closes the dialog, which then fires the given dismiss
 * listener.
 */
package com.live.wallpaper.glitter.wallpaper.popup;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.AppUtils;
import com.live.wallpaper.neon.wallpaper.R;

public class AboutDialog extends AlertDialog.Builder {

    public AboutDialog(Context context, DialogInterface.OnDismissListener listener) {
        super(context);
        setIcon(R.mipmap.ic_launcher).setTitle(R.string.app_name)
                .setMessage("Version " + AppUtils.getAppVersionName())
                .setPositiveButton(android.R.string.ok, null).setOnDismissListener(listener);
    }
}
