/*
 * View references for a wallpaper list page. They cover a loading indicator, a pull-to-refresh
 * layout around a recycler, and an empty state with a title and a subtitle.
 */
package com.live.wallpaper.glitter.wallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.live.wallpaper.neon.wallpaper.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentWallpaperListBinding implements ViewBinding {
    public final View rootView;
    public final ContentLoadingProgressBar loadingView;
    public final RecyclerView recyclerView;
    public final SmartRefreshLayout refreshLayout;
    public final View emptyView;
    public final TextView emptyTitle;
    public final TextView emptySubtitle;

    /**
     * Each field is looked up once. A missing id leaves its field null, and a view of another
     * class throws ClassCastException here.
     */
    private FragmentWallpaperListBinding(View root) {
        rootView = root;
        loadingView = root.findViewById(R.id.loadingView);
        recyclerView = root.findViewById(R.id.recyclerView);
        refreshLayout = root.findViewById(R.id.refreshLayout);
        emptyView = root.findViewById(R.id.emptyView);
        emptyTitle = root.findViewById(R.id.emptyTitle);
        emptySubtitle = root.findViewById(R.id.emptySubtitle);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentWallpaperListBinding inflate(LayoutInflater inflater) {
        // Never attaches, which suits onCreateView, since a fragment must hand the framework a
        // detached root.
        return inflate(inflater, null, false);
    }

    public static FragmentWallpaperListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // With attach true, inflate returns parent, so rootView is then the container and the
        // lookups search the container's whole tree.
        return new FragmentWallpaperListBinding(inflater.inflate(R.layout.fragment_wallpaper_list, parent, attach));
    }
}
