/*
 * A plain dialog plus a fluent builder that holds a content view and lazily creates one dialog
 * from it to show and dismiss.
 */
package com.live.wallpaper.glitter.wallpaper.base;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

public class BaseDialog extends AppCompatDialog {

    public BaseDialog(Context context) {
        super(context);
    }

    /**
     * B is the concrete builder subclass, so setContentView returns that subclass and chained
     * calls keep access to its own methods.
     */
    public static class Builder<B extends Builder<B>> {
        private final Context context;
        private View contentView;
        private BaseDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public B setContentView(View view) {
            contentView = view;
            return (B) this;
        }

        /**
         * Builds a fresh dialog on every call without storing it; only show() keeps an instance.
         */
        public BaseDialog create() {
            BaseDialog d = new BaseDialog(context);
            if (contentView != null) d.setContentView(contentView);
            return d;
        }

        /**
         * The first call creates the dialog, and later calls re-show that same one, so a content
         * view set after the first show is never applied.
         */
        public void show() {
            if (dialog == null) dialog = create();
            dialog.show();
        }

        /**
         * Does nothing before the first show.
         */
        public void dismiss() {
            if (dialog != null) dialog.dismiss();
        }

        public Context getContext() {
            return context;
        }

        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }
    }
}
