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
    private static final int[] TYPES = {1, 2, 3, -2};
    private static final String[] TITLES = {"4K", "4D", "Live", "Gift"};
    public final Context context;
    public boolean customTabs;
    public final Map<Integer, TabMainItemBinding> tabBindings = new HashMap<>();

    public HomePagerAdapter(Context context, FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        return WallpaperListFragment.newInstance(TYPES[position], position, false);
    }

    @Override
    public int getCount() {
        return TYPES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return customTabs ? null : TITLES[position];
    }
}
