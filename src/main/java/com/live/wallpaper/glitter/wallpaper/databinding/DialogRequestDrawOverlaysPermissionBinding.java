/*
 * View references for the dialog that asks for the draw-over-other-apps permission: a title and an
 * allow button.
 */
package com.live.wallpaper.glitter.wallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.live.wallpaper.neon.wallpaper.R;

public final class DialogRequestDrawOverlaysPermissionBinding implements ViewBinding {
    public final View rootView;
    public final TextView title;
    public final TextView btnAllow;

    private DialogRequestDrawOverlaysPermissionBinding(View root) {
        rootView = root;
        // The title field is bound to the view with id overlay_title.
        title = root.findViewById(R.id.overlay_title);
        btnAllow = root.findViewById(R.id.btn_allow);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static DialogRequestDrawOverlaysPermissionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // With attach true, inflate returns parent, so rootView is parent and the lookups search
        // parent's whole tree.
        return new DialogRequestDrawOverlaysPermissionBinding(inflater.inflate(R.layout.dialog_request_draw_overlays_permission, parent, attach));
    }
}
