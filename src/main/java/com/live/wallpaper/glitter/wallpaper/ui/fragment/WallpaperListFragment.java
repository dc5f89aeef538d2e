/*
 * Shows one group of wallpaper materials in a three-column grid, fed by a WallPaperListViewModel
 * and configured through the arguments set by newInstance. initViews reads the arguments and
 * builds the grid, adapter and refresh controls. observeViewModel then feeds loaded lists, preview
 * mode and home wallpaper changes into the adapter. A tap stores the chosen material and position,
 * passes the interstitial-ad gate in onItemClicked and ends in openWallpaperDetail, either at once
 * or when the ad closes. Pause and resume switch the adapter's autoplay, and destroying the view
 * releases the adapter.
 */
package com.live.wallpaper.glitter.wallpaper.ui.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.live.wallpaper.glitter.wallpaper.ads.manager.AdCloseCallback;
import com.live.wallpaper.glitter.wallpaper.ads.manager.AdConfigHelper;
import com.live.wallpaper.glitter.wallpaper.ads.manager.InterstitialAdManager;
import com.live.wallpaper.glitter.wallpaper.base.BaseFragment;
import com.live.wallpaper.glitter.wallpaper.data.model.WallPaperMaterial;
import com.live.wallpaper.glitter.wallpaper.engine.glitter.HomeWallpaperState;
import com.live.wallpaper.glitter.wallpaper.databinding.FragmentWallpaperListBinding;
import com.live.wallpaper.glitter.wallpaper.ui.activity.WallpaperDetailActivity;
import com.live.wallpaper.glitter.wallpaper.ui.adapters.WallPaperListAdapter;
import com.live.wallpaper.glitter.wallpaper.ui.viewmodel.WallPaperListViewModel;
import com.live.wallpaper.neon.wallpaper.R;

import com.blankj.utilcode.util.SPUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WallpaperListFragment extends BaseFragment<FragmentWallpaperListBinding> {

    public WallPaperListViewModel viewModel;
    public int groupIndex;
    public int materialType;
    public boolean pendingAd;
    public WallPaperListAdapter adapter;
    /**
     * Set by the item click listener just before onItemClicked. It is read by openWallpaperDetail,
     * which may run later from an ad-close callback.
     */
    public WallPaperMaterial selectedMaterial;
    public int selectedPosition;
    public boolean favoriteOnly;

    /**
     * Lets the anonymous ad-close callbacks call openWallpaperDetail on the fragment.
     */
    public static void openDetailFor(WallpaperListFragment wallpaperListFragment) {
        wallpaperListFragment.openWallpaperDetail();
    }

    /**
     * The bundle keys must match those read in initViews.
     */
    public static WallpaperListFragment newInstance(int materialType, int groupIndex, boolean favoriteOnly) {
        Bundle bundle = new Bundle();
        WallpaperListFragment fragment = new WallpaperListFragment();
        bundle.putInt("material_type", materialType);
        bundle.putInt("material_group_index", groupIndex);
        bundle.putBoolean("is_favorite", favoriteOnly);
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    public ViewBinding createViewBinding() {
        return FragmentWallpaperListBinding.inflate(getLayoutInflater());
    }

    @Override
    public void observeViewModel() {
        // The observers use adapter when a value arrives, so initViews must have created it by
        // then.
        viewModel.materialsLiveData.observe(this, this::onMaterialsLoaded);
        viewModel.appRepository.phonePreview.observe(this, isPhonePreview -> adapter.onPreviewChanged(isPhonePreview));
        viewModel.appRepository.homeWallpaper.observe(this, this::onHomeWallpaperChanged);
    }

    @Override
    public void initViews() {
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            groupIndex = arguments.getInt("material_group_index", 0);
            // Unlike the other keys, this one has no explicit default, so a missing type reads as
            // 0.
            materialType = arguments.getInt("material_type");
            favoriteOnly = arguments.getBoolean("is_favorite", false);
        }
        viewModel = new ViewModelProvider(this).get(WallPaperListViewModel.class);
        binding.loadingView.show();
        // View type 1 takes all 3 spans as a full-width row. Other items take one span each, so
        // they sit three to a row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(), 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemViewType(position) == 1 ? 3 : 1;
            }
        });
        binding.recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new WallPaperListAdapter(requireContext(), materialType);

        adapter.largeSpan = 3;
        adapter.smallSpan = 2;

        // The list's left padding is reused as the gap around each item. Full-width rows get it
        // only on the left and right, and grid cells get it on all four sides. With a padding of 8
        // px, two neighboring cells end up 16 px apart.
        final int padding = binding.recyclerView.getPaddingLeft();
        binding.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect rect, @NonNull View view, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.State state) {
                super.getItemOffsets(rect, view, recyclerView, state);
                int viewLayoutPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                if (adapter.getItemViewType(viewLayoutPosition) == 1) {
                    rect.set(padding, 0, padding, 0);
                } else {
                    rect.set(padding, padding, padding, padding);
                }
            }
        });
        // With no item animator, the full-range change notifications from onHomeWallpaperChanged
        // rebind items without change animations.
        binding.recyclerView.setItemAnimator(null);

        binding.recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((position, material) -> {
            selectedMaterial = material;
            selectedPosition = position;
            WallpaperListFragment.this.onItemClicked();
        });
        // Refresh starts disabled. onMaterialsLoaded turns it on only for an empty list outside
        // favorites.
        binding.refreshLayout.setEnableOverScrollDrag(true);
        binding.refreshLayout.setEnableLoadMore(false);
        binding.refreshLayout.setEnableRefresh(false);
        // Refreshes and resets the empty texts on every pull.
        binding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                WallpaperListFragment.this.viewModel.refresh();
                binding.emptyTitle.setText(R.string.empty_state_loading);
                binding.emptySubtitle.setText("");
            }
        });
    }

    public void onHomeWallpaperChanged(HomeWallpaperState homeWallpaperState) {
        // The new state itself is not inspected, and every item is simply rebound.
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
    }


    public final void openWallpaperDetail() {
        // With no selection yet, or a material of type -1, nothing opens and nothing is logged.
        if (selectedMaterial == null || selectedMaterial.getType() == -1) {
            return;
        }
        // This can run from an ad-close callback after the fragment has left its host, when
        // getContext is null. In that case nothing opens or is logged.
        if (getContext() != null) {
            WallpaperDetailActivity.start(getContext(), materialType, groupIndex, selectedPosition, favoriteOnly);
            HashMap map = new HashMap();
            map.put("name", selectedMaterial.getName());

            Bundle bundle = new Bundle();
            // The name map travels as a Serializable value under the key map in the w_click event
            // bundle.
            bundle.putSerializable("map", map);

            FirebaseAnalytics.getInstance(getContext()).logEvent("w_click", bundle);
        }
    }

    public final void onMaterialsLoaded(List<WallPaperMaterial> wallPaperMaterials) {
        // Every delivery ends a pending pull-to-refresh and hides the loading view, whether or not
        // the list is empty.
        binding.refreshLayout.finishRefresh();
        binding.loadingView.hide();
        // Only an empty list shows the empty view. An empty favorites list keeps refresh off, the same
        // as a non-empty list.
        if (wallPaperMaterials.size() > 0) {
            binding.refreshLayout.setEnableRefresh(false);
            binding.emptyView.setVisibility(View.GONE);
        } else {
            if (favoriteOnly) {
                binding.refreshLayout.setEnableRefresh(false);
            } else {
                binding.refreshLayout.setEnableRefresh(true);
            }
            binding.emptyTitle.setText(R.string.empty_state_network_failed);
            binding.emptySubtitle.setText(R.string.swipe_to_refresh);
            binding.emptyView.setVisibility(View.VISIBLE);
        }

        // A fresh copy is submitted because AsyncListDiffer ignores a list that is the same object
        // as the one it already holds. Without the copy, a resent list would skip the update.
        adapter.differ.submitList(new ArrayList<>(wallPaperMaterials));
    }

    public void onItemClicked() {
        pendingAd = false;
        try {
            // With the click_as feature off, the counter is left untouched and the detail opens
            // directly.
            if (AdConfigHelper.isFeatureEnabled("mw_as_js", "click_as")) {
                int configInt = AdConfigHelper.getConfigInt("mw_as_js", "click_interval");
                // theme_click is stored in SharedPreferences, so the count continues across
                // launches. For example, a click_interval of 2 gives a modulus of 3, so stored
                // counts 0, 3 and 6 try an ad, while 1, 2, 4 and 5 open the detail at once.
                int clickCount = SPUtils.getInstance().getInt("theme_click", 0);
                // Show an interstitial on every (interval + 1)-th click
                if (clickCount % (configInt + 1) == 0) {
                    if (AdConfigHelper.isSwitchOn("click_st")) {
                        pendingAd = false;
                        // If showAd returns false, no ad was shown and the detail opens now.
                        // Otherwise it opens from onAdClosed.
                        if (!InterstitialAdManager.getInstance().showAd(WallpaperListFragment.this.getHostActivity(), new AdCloseCallback() {
                            @Override
                            public void onAdClosed() {
                                WallpaperListFragment.openDetailFor(WallpaperListFragment.this);
                            }
                        }, "wallpaper_list")) {
                            openWallpaperDetail();
                        }
                    } else {
                        pendingAd = false;
                        // Same flow as the click_st branch above.
                        if (!InterstitialAdManager.getInstance().showAd(WallpaperListFragment.this.getHostActivity(), new AdCloseCallback() {
                            @Override
                            public void onAdClosed() {
                                WallpaperListFragment.openDetailFor(WallpaperListFragment.this);
                            }
                        }, "wallpaper_list")) {
                            pendingAd = false;
                            openWallpaperDetail();
                        }
                    }
                } else {
                    openWallpaperDetail();
                }
                // The count grows after the decision, so the very first click, with count 0, is an
                // ad candidate.
                SPUtils.getInstance().put("theme_click", clickCount + 1);
                return;
            }
            openWallpaperDetail();
        } catch (Exception e) {
            // Any exception in the ad path falls back to opening the detail directly. For example,
            // a click_interval of -1 makes the modulus zero and throws.
            openWallpaperDetail();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pendingAd) {
            pendingAd = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != adapter) {
            // The adapter is released with the view, not with the fragment.
            adapter.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != adapter) {
            // Playback stops while the fragment is paused, and onResume turns both flags back on.
            adapter.visible = false;
            adapter.setAutoPlay(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != adapter) {
            adapter.visible = true;
            adapter.setAutoPlay(true);
        }
    }
}
