package com.live.wallpaper.glitter.wallpaper.ui.activity;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.live.wallpaper.glitter.wallpaper.base.BaseActivity;
import com.live.wallpaper.glitter.wallpaper.ui.fragment.WallpaperListFragment;
import com.live.wallpaper.neon.wallpaper.R;

/** The favourite wallpapers: the 4K list page limited to favourites. */
public class FavoriteActivity extends BaseActivity {

    @Override
    public ViewBinding createBinding() {
        View root = getLayoutInflater().inflate(R.layout.activity_favorite, null);
        return () -> root;
    }

    @Override
    public void initView() {
        binding.getRoot().findViewById(R.id.favorite_back).setOnClickListener(v -> finishPage());
        if (getSupportFragmentManager().findFragmentById(R.id.favorite_list) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.favorite_list, WallpaperListFragment.newInstance(1, 0, true)).commitNow();
        }
    }

    @Override
    public String getPageName() {
        return "favorite";
    }
}
