/*
 * View references for the exit dialog: yes and no buttons and a description text.
 */
package com.live.wallpaper.glitter.wallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.live.wallpaper.neon.wallpaper.R;

public final class DialogAppExitBinding implements ViewBinding {
    public final View rootView;
    public final TextView dialogYes;
    public final TextView dialogNo;
    public final TextView exitDesc;

    private DialogAppExitBinding(View root) {
        rootView = root;
        dialogYes = root.findViewById(R.id.dialog_yes);
        dialogNo = root.findViewById(R.id.dialog_no);
        exitDesc = root.findViewById(R.id.exit_desc);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * When attach is true, inflate returns parent rather than the dialog's root, so rootView is
     * then parent and the lookups search parent's whole tree.
     */
    public static DialogAppExitBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new DialogAppExitBinding(inflater.inflate(R.layout.dialog_app_exit, parent, attach));
    }
}
