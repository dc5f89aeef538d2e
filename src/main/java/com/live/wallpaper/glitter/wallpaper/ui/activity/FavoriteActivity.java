/*
 * Screen that hosts a single WallpaperListFragment in the favorite_list container of the
 * activity_favorite layout.
 */
package com.live.wallpaper.glitter.wallpaper.ui.activity;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.live.wallpaper.glitter.wallpaper.base.BaseActivity;
import com.live.wallpaper.glitter.wallpaper.ui.fragment.WallpaperListFragment;
import com.live.wallpaper.neon.wallpaper.R;

public class FavoriteActivity extends BaseActivity {

    @Override
    public ViewBinding createBinding() {
        // The root view is inflated without a parent. A lambda works here because getRoot is
        // ViewBinding's only method.
        View root = getLayoutInflater().inflate(R.layout.activity_favorite, null);
        return () -> root;
    }

    @Override
    public void initView() {
        // After recreation the fragment manager restores the old fragment, so this check stops a
        // second copy from being added on top. commitNow adds the fragment synchronously.
        if (getSupportFragmentManager().findFragmentById(R.id.favorite_list) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.favorite_list, WallpaperListFragment.newInstance(1, 0, true)).commitNow();
        }
    }
}
