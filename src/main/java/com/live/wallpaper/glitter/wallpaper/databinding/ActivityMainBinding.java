/*
 * Typed view references for the main screen, looked up once when the layout is inflated. They
 * cover the root drawer, its side menu and the main content, which is bound by its own binding
 * class.
 */
package com.live.wallpaper.glitter.wallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.live.wallpaper.neon.wallpaper.R;

public final class ActivityMainBinding implements ViewBinding {
    public final DrawerLayout drawerLayout;
    public final Menu menu;
    public final LayoutMainContentBinding content;

    private ActivityMainBinding(View root) {
        // The layout's root must be a DrawerLayout, or this cast throws.
        drawerLayout = (DrawerLayout) root;
        // Menu's constructor takes a ScrollView, so the view with id menu must be one, or a
        // ClassCastException is thrown here.
        menu = new Menu(root.findViewById(R.id.menu));
        content = LayoutMainContentBinding.bind(root.findViewById(R.id.content));
    }

    @Override
    public DrawerLayout getRoot() {
        return drawerLayout;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // Inflates without a parent, so the root's XML layout params are dropped until
        // setContentView attaches it.
        return new ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false));
    }

    /**
     * The drawer's menu entries, each kept as a plain View, so only click and visibility handling
     * is available without a cast.
     */
    public static final class Menu {
        public final ScrollView menuRoot;
        public final ImageView appIcon;
        public final View lockItem, favoriteItem, helpItem, feedbackItem, aboutItem, moreItem;

        Menu(ScrollView root) {
            menuRoot = root;
            appIcon = root.findViewById(R.id.app_icon);
            lockItem = root.findViewById(R.id.lock_item);
            favoriteItem = root.findViewById(R.id.favorite_item);
            helpItem = root.findViewById(R.id.help_item);
            feedbackItem = root.findViewById(R.id.feedback_item);
            aboutItem = root.findViewById(R.id.about_item);
            moreItem = root.findViewById(R.id.more_item);
        }
    }
}
