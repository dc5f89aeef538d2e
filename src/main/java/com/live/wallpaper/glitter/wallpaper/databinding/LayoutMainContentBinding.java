/*
 * Looks up the main screen's top bar, menu button, tab strip, pager and phone-preview image inside
 * a root view that is already inflated, so callers reach them as fields instead of repeating
 * findViewById.
 */
package com.live.wallpaper.glitter.wallpaper.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.live.wallpaper.neon.wallpaper.R;

public final class LayoutMainContentBinding implements ViewBinding {
    public final View rootView;
    public final View topBar;
    public final ImageView menuButton;
    public final TabLayout tabLayout;
    public final ViewPager viewPager;
    public final ImageView phonePreview;

    private LayoutMainContentBinding(View root) {
        rootView = root;
        topBar = root.findViewById(R.id.top_bar);
        menuButton = root.findViewById(R.id.menu_button);
        tabLayout = root.findViewById(R.id.tab_layout);
        viewPager = root.findViewById(R.id.view_pager);
        phonePreview = root.findViewById(R.id.phone_preview);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Does no inflating, so root must already hold these ids. Any id it lacks leaves that field
     * null, because findViewById returns null for a view it cannot find.
     */
    public static LayoutMainContentBinding bind(View root) {
        return new LayoutMainContentBinding(root);
    }
}
