/*
 * Supplies the home pager's four list pages, one per material type, along with their tab titles.
 */
package com.live.wallpaper.glitter.wallpaper.ui.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.live.wallpaper.glitter.wallpaper.databinding.TabMainItemBinding;
import com.live.wallpaper.glitter.wallpaper.ui.fragment.WallpaperListFragment;

import java.util.HashMap;
import java.util.Map;

/** Home pages: 4K, 4D, Live and Gift lists (material types 1, 2, 3, -2). */
public class HomePagerAdapter extends FragmentPagerAdapter {
    public final Context context;
    public boolean customTabs;
    public final Map<Integer, TabMainItemBinding> tabBindings = new HashMap<>();

    public HomePagerAdapter(Context context, FragmentManager fm) {
        // With this behaviour only the visible page's fragment is resumed, and the others are held
        // at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 2 map to types 1 to 3, and position 3 maps to -2, the Gift list.
        return WallpaperListFragment.newInstance(position == 3 ? -2 : position + 1, position, false);
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // While customTabs is set, every title is null, so the tab strip gets no text from the
        // adapter.
        return customTabs ? null : new String[]{"4K", "4D", "Live", "Gift"}[position];
    }
}
