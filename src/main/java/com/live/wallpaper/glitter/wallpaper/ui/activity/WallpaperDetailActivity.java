/*
 * Shows a horizontally paged list of wallpaper materials fed by a view model's LiveData, tracks
 * which material is on screen, and drives the download, edit, favorite and apply actions for it.
 * Selection changes arrive from the pager callback and from list submissions, and both end in
 * updateCurrentMaterial, which caches currentMaterial and repaints the bottom bar. Download
 * callbacks from the shared manager repaint that bar while a download runs. Downloads and applies
 * pass through optional ad steps before opening another page under request code 88, or the main
 * page with an apply-success action. Applying builds a WallpaperConfig from the stored glitter
 * config or the material's file and publishes it through the view model's config manager. For live
 * wallpapers the system picker reports back under request code 153.
 */
package com.live.wallpaper.glitter.wallpaper.ui.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.hardware.SensorEvent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.live.wallpaper.glitter.wallpaper.ads.manager.AdCloseCallback;
import com.live.wallpaper.glitter.wallpaper.ads.manager.AdConfigHelper;
import com.live.wallpaper.glitter.wallpaper.ads.manager.InterstitialAdManager;
import com.live.wallpaper.glitter.wallpaper.ads.manager.RewardAdManager;
import com.live.wallpaper.glitter.wallpaper.base.BaseActivity;
import com.live.wallpaper.glitter.wallpaper.data.config.GlitterConfig;
import com.live.wallpaper.glitter.wallpaper.data.config.WallpaperConfig;
import com.live.wallpaper.glitter.wallpaper.data.dao.FavoriteWallpaperDao;
import com.live.wallpaper.glitter.wallpaper.data.database.WallpaperDatabase;
import com.live.wallpaper.glitter.wallpaper.data.model.FavoriteWallpaper;
import com.live.wallpaper.glitter.wallpaper.data.model.WallPaperMaterial;
import com.live.wallpaper.glitter.wallpaper.databinding.ActivityWallpaperDetailBinding;
import com.live.wallpaper.glitter.wallpaper.download.MaterialDownloadManager;
import com.live.wallpaper.glitter.wallpaper.helper.DownloadObserver;
import com.live.wallpaper.glitter.wallpaper.manager.WallpaperConfigManager;
import com.live.wallpaper.glitter.wallpaper.ui.adapters.WallPaperDetailAdapter;
import com.live.wallpaper.glitter.wallpaper.ui.callback.WallpaperDetailHolder;
import com.live.wallpaper.glitter.wallpaper.ui.detail.sensor.SensorHelper;
import com.live.wallpaper.glitter.wallpaper.ui.dialog.DownloadRewardDialog$Builder;
import com.live.wallpaper.glitter.wallpaper.ui.dialog.WallpaperSettingChooserDialog$Builder;
import com.live.wallpaper.glitter.wallpaper.ui.viewmodel.WallPaperListViewModel;
import com.live.wallpaper.glitter.wallpaper.util.GradientTextHelper;
import com.live.wallpaper.glitter.wallpaper.util.bar.StatusBarUtil;
import com.live.wallpaper.glitter.wallpaper.wallpaper.AndroidWallpaperService;
import com.live.wallpaper.neon.wallpaper.R;

import com.live.wallpaper.glitter.wallpaper.util.AppUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Detail pager for wallpaper materials. It listens to the shared MaterialDownloadManager from initView
 * until finishPage or onDestroy, and forwards sensor events only to the page on screen.
 */
public class WallpaperDetailActivity extends BaseActivity implements SensorHelper.SensorListener, DownloadObserver.Listener {

    /**
     * Assigned in initView and dereferenced in initData, so initView has to run before initData.
     */
    public WallPaperListViewModel viewModel;
    public WallPaperDetailAdapter adapter;
    /**
     * Page to restore after a list submission: taken from the "material_index" extra at first,
     * then from the pager's current item on every later list update.
     */
    public int currentIndex;
    /**
     * Material on the visible page, or null before the first list is shown. updateCurrentMaterial
     * compares it by reference to skip repaints, and the click handlers fall back to the adapter
     * when it is null.
     */
    public WallPaperMaterial currentMaterial;
    /**
     * Created on the first apply tap of a downloaded material and reused for every later tap.
     */
    public WallpaperSettingChooserDialog$Builder settingChooserBuilder;
    public SensorHelper sensorHelper;
    /**
     * Chooses the "Favorite_" prefixed names in getCategoryName.
     */
    public boolean fromFavorite;
    /**
     * Gradient layer under a progress layer. Its level, from 0 to 10000, drives the progress fill;
     * for example, 37 percent becomes level 3700.
     */
    public Drawable downloadButtonBackground;
    public RewardAdManager rewardAdManager;
    /**
     * Set to 0 before each ad attempt; onActivityResult also clears it for request codes other
     * than 153 and 88.
     */
    public int adState;
    /**
     * Set when the live wallpaper picker returns without RESULT_OK; onResume then checks whether
     * the service became active anyway.
     */
    public boolean pendingLiveWallpaperCheck;
    /**
     * On the first list submission the pager still sits at page 0, so the index from the intent is
     * used instead of the pager's position.
     */
    public boolean firstLoad = true;

    /**
     * Packs the four values as extras; initView keeps material_index and is_favorite in fields.
     */
    public static void start(Context context, int materialType, int materialGroupIndex, int materialIndex, boolean isFavorite) {
        Intent intent = new Intent(context, WallpaperDetailActivity.class);
        intent.putExtra("material_type", materialType);
        intent.putExtra("material_group_index", materialGroupIndex);
        intent.putExtra("material_index", materialIndex);
        intent.putExtra("is_favorite", isFavorite);
        context.startActivity(intent);
    }

    /**
     * Static bridge into updateCurrentMaterial with isReset false, so it repaints only when the
     * pager's material differs from currentMaterial.
     */
    public static void refreshSelection(WallpaperDetailActivity activity) {
        activity.updateCurrentMaterial(false);
    }

    /**
     * Does nothing when no material is selected. With autoback false the config is still published
     * and applied, but finishApply returns at once, so no ad and no success page follow.
     */
    public static void applyStaticWallpaper(WallpaperDetailActivity activity, boolean autoback) {
        if (activity.currentMaterial != null) {
            WallpaperConfig config = WallpaperConfig.createStaticConfig();
            // Type 1 materials take every glitter setting from the stored GlitterConfig; other
            // types derive the wallpaper type and the downloaded file path from the material
            // itself.
            if (activity.currentMaterial.getType() == 1) {
                GlitterConfig glitterConfig = WallpaperConfig.getGlitterConfig();
                config.wallpaperType = glitterConfig.wallpaperType;
                config.filePath = glitterConfig.filePath;
                config.glitterShape = glitterConfig.glitterShape;
                config.glitterColor = glitterConfig.glitterColor;
                config.glitterSize = glitterConfig.glitterSize;
                config.glitterSpeed = glitterConfig.glitterSpeed;
                config.glitterOpacity = glitterConfig.glitterOpacity;
                config.glitterDensity = glitterConfig.glitterDensity;
                config.backgroundPath = glitterConfig.backgroundPath;
            } else {
                config.wallpaperType = AppUtil.getWallpaperType(activity.currentMaterial);
                config.filePath = MaterialDownloadManager.getFilePath(activity.currentMaterial);
            }
            config.previewUrl = activity.currentMaterial.getBigImg();
            // prepare runs before setValue, so observers of staticConfig receive the config only
            // after it is prepared.
            config.prepare();
            activity.viewModel.configManager.staticConfig.setValue(config);
            activity.viewModel.configManager.requestStaticApply(true);
            activity.finishApply(autoback);
        }
    }

    /**
     * Builds the config the same way as the static path but publishes it to liveConfig. When
     * AppUtil.isLiveWallpaperActive() is true no picker is opened and the ad/success flow starts at once.
     */
    public static void applyLiveWallpaper(WallpaperDetailActivity activity) {
        // Mirrors applyStaticWallpaper field by field; only the target LiveData and the follow-up
        // step differ.
        if (activity.currentMaterial != null) {
            WallpaperConfig config = WallpaperConfig.createLiveConfig();
            if (activity.currentMaterial.getType() == 1) {
                GlitterConfig glitterConfig = WallpaperConfig.getGlitterConfig();
                config.wallpaperType = glitterConfig.wallpaperType;
                config.filePath = glitterConfig.filePath;
                config.glitterShape = glitterConfig.glitterShape;
                config.glitterColor = glitterConfig.glitterColor;
                config.glitterSize = glitterConfig.glitterSize;
                config.glitterSpeed = glitterConfig.glitterSpeed;
                config.glitterOpacity = glitterConfig.glitterOpacity;
                config.glitterDensity = glitterConfig.glitterDensity;
                config.backgroundPath = glitterConfig.backgroundPath;
            } else {
                config.wallpaperType = AppUtil.getWallpaperType(activity.currentMaterial);
                config.filePath = MaterialDownloadManager.getFilePath(activity.currentMaterial);
            }
            config.previewUrl = activity.currentMaterial.getBigImg();
            config.prepare();
            activity.viewModel.configManager.liveConfig.setValue(config);
            // Our live wallpaper service is not active yet, so ask the system to switch to it
            if (!AppUtil.isLiveWallpaperActive()) {
                try {
                    if (WallpaperConfigManager.Holder.INSTANCE.liveConfig.getValue() == null) {
                        WallpaperConfig.createLiveConfig();
                    }
                    // Request code 153 routes the picker's result to onActivityResult. The
                    // component extra names this app's wallpaper service for the picker to show.
                    activity.startActivityForResult(new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER")
                            .putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
                                    new ComponentName(activity, AndroidWallpaperService.class)), 153);
                } catch (ActivityNotFoundException e) {
                    // Fallback for devices without the change intent. This opens the general
                    // chooser with no result requested, so nothing in this method calls
                    // finishApply afterwards.
                    try {
                        activity.startActivity(new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER")
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (ActivityNotFoundException ignored) {
                        // No live wallpaper picker on this device
                    }
                }
            } else {
                activity.finishApply(true);
            }
        }
    }

    /**
     * Static bridge that lets outside callbacks open the main page with the apply-success action.
     */
    public static void launchApplySuccess(WallpaperDetailActivity activity) {
        activity.openApplySuccess();
    }

    /**
     * Static bridge into openDownloadPage; it relies on currentMaterial being non-null.
     */
    public static void launchDownloadPage(WallpaperDetailActivity activity) {
        activity.openDownloadPage();
    }

    @NonNull
    @Override
    public ViewBinding createBinding() {
        // Every later binding access casts the BaseActivity field back to this type.
        return ActivityWallpaperDetailBinding.inflate(getLayoutInflater());
    }

    @Override
    public String getAppOpenPlacement() {
        // Placement name handed to BaseActivity.
        return "AppOpen_detial";
    }

    @Override
    public void initData() {
        // The helper is started in onStart and stopped in onStop and onDestroy, and it calls back
        // onSensorChanged here.
        sensorHelper = new SensorHelper(getApplicationContext(), WallpaperDetailActivity.this, 60);
        // Observed with this activity as owner, so lists arrive only while it is at least started,
        // and each list goes to onMaterialsChanged.
        viewModel.materialsLiveData.observe(this, this::onMaterialsChanged);
    }

    @Override
    public void initView() {
        // Transparent bars let the content draw behind them; the paddings below keep the top and
        // bottom layouts clear of the bars.
        StatusBarUtil.setLightStatusBar(this, false);
        StatusBarUtil.setLightNavigationBar(this, false);
        StatusBarUtil.setColor(this, Color.TRANSPARENT);

        StatusBarUtil.addStatusBarPadding(((ActivityWallpaperDetailBinding) binding).layoutTop.getRoot());
        StatusBarUtil.addNavigationBarPadding(((ActivityWallpaperDetailBinding) binding).layoutBottom.getRoot());

        // Loaded early so showRewardAd can find an ad ready when the user confirms.
        rewardAdManager = RewardAdManager.getInstance(this);
        rewardAdManager.load();

        Intent intent = getIntent();
        intent.getIntExtra("material_type", 0);
        intent.getIntExtra("material_group_index", 0);
        currentIndex = intent.getIntExtra("material_index", 0);
        fromFavorite = intent.getBooleanExtra("is_favorite", false);
        // Scoped to this activity, so the same instance survives a configuration change.
        viewModel = new ViewModelProvider(this).get(WallPaperListViewModel.class);

        adapter = new WallPaperDetailAdapter(this);
        ((ActivityWallpaperDetailBinding) binding).viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        ((ActivityWallpaperDetailBinding) binding).viewPager.setAdapter(adapter);
        ((ActivityWallpaperDetailBinding) binding).viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Inside onPageSelected the pager's current item already equals position, so
                // updateCurrentMaterial reads the new page before the adapter marks it selected.
                WallpaperDetailActivity.this.updateCurrentMaterial(false);
                adapter.selectPosition(position);
            }
        });

        ((ActivityWallpaperDetailBinding) binding).layoutTop.ivBack.setImageResource(R.drawable.icon_detail_top_back);
        ((ActivityWallpaperDetailBinding) binding).layoutTop.ivBack.setOnClickListener(v -> finish());

        ((ActivityWallpaperDetailBinding) binding).layoutTop.ivShare.setImageResource(R.drawable.icon_detail_top_share);
        ((ActivityWallpaperDetailBinding) binding).layoutTop.ivShare.setOnClickListener(this::onShareClick);

        // Receive download progress of the shown material
        MaterialDownloadManager downloadManager = MaterialDownloadManager.Holder.INSTANCE;
        // The contains check keeps the listener from being registered twice. finishPage and
        // onDestroy remove it, because the singleton's list outlives this activity.
        if (!downloadManager.listeners.contains(this)) {
            downloadManager.listeners.add(this);
        }

        ((ActivityWallpaperDetailBinding) binding).layoutBottom.btnDownload.setOnClickListener(v -> {
            // Taps during a swipe are ignored, so the action never acts on a material while the
            // page is still settling.
            if (((ActivityWallpaperDetailBinding) binding).viewPager.getScrollState() != ViewPager2.SCROLL_STATE_IDLE) {
                return;
            }

            onApplyClick();
        });
        ((ActivityWallpaperDetailBinding) binding).layoutBottom.ivGlitterEdit.setOnClickListener(v -> onEditClick());
        ((ActivityWallpaperDetailBinding) binding).layoutBottom.ivFavorite.setOnClickListener(this::onFavoriteClick);

        int startColor = getResources().getColor(R.color.gradient_btn_color0);
        int endColor = getResources().getColor(R.color.gradient_btn_color1);
        int disableColor = getResources().getColor(R.color.black_trans_50);
        String buttonText = getResources().getString(R.string.download);
        // Measured width of the button, used to size the gradient drawable.
        int textWidth = SizeUtils.getMeasuredWidth(((ActivityWallpaperDetailBinding) binding).layoutBottom.btnDownload);
        GradientTextHelper.createGradientText(buttonText, new int[] {startColor, endColor}, null, 0);

        Drawable background = StatusBarUtil.createGradientDrawable(SizeUtils.dp2px(30.0F), SizeUtils.dp2px(1.0F), textWidth, startColor, endColor, disableColor);

        Drawable progressDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.drawable_clip_progress, null);
        // Calling setLevel on the LayerDrawable passes the level to both layers, which lets one
        // call move the progress fill.
        downloadButtonBackground = new LayerDrawable(new Drawable[] {background, progressDrawable});
        ((ActivityWallpaperDetailBinding) binding).layoutBottom.btnDownload.setBackground((downloadButtonBackground));
    }

    /**
     * Downloaded materials log "w_apply" and open the setting chooser. Materials that are neither
     * downloaded nor downloading start the download flow and log "w_download". A tap during a
     * running download does nothing.
     */
    public final void onApplyClick() {
        if (currentMaterial == null) {
            currentMaterial = adapter.getMaterial(((ActivityWallpaperDetailBinding) binding).viewPager.getCurrentItem());
            if (currentMaterial == null) {
                return;
            }
        }

        WallPaperMaterial wallPaperMaterial = currentMaterial;
        if (MaterialDownloadManager.isDownloaded(wallPaperMaterial)) {
            Map<String, String> map = new HashMap<>();
            map.put("name", wallPaperMaterial.getName());
            getCategoryName(currentMaterial);

            Bundle bundle = new Bundle();
            // Bundle.putSerializable needs a Serializable value, which HashMap is.
            bundle.putSerializable("map", (HashMap<String, String>) map);
            FirebaseAnalytics.getInstance(this).logEvent("w_apply", bundle);

            if (currentMaterial != null) {
                if (settingChooserBuilder == null) {
                    settingChooserBuilder = new WallpaperSettingChooserDialog$Builder(this);
                    // The listener wraps this activity, which is how the chooser's choice gets
                    // back to the static apply methods.
                    settingChooserBuilder.setListener(new WallpaperDetailHolder(this));
                }
                settingChooserBuilder.show();

                Map<String, String> actionMap = new HashMap<>();
                actionMap.put("action", "show");
                getCategoryName(currentMaterial);
            }
        } else if (!MaterialDownloadManager.isDownloading(currentMaterial)) {
            startDownload();

            Map<String, String> map = new HashMap<>();
            map.put("name", wallPaperMaterial.getName());
            getCategoryName(currentMaterial);

            Bundle bundle = new Bundle();
            bundle.putSerializable("map", (HashMap<String, String>) map);
            FirebaseAnalytics.getInstance(this).logEvent("w_download", bundle);
        }
    }

    /**
     * Editing opens as soon as a download has started, not only after it ends; only type 1
     * materials can be edited, and the rest show a short toast.
     */
    public final void onEditClick() {
        if (currentMaterial == null) {
            currentMaterial = adapter.getMaterial(((ActivityWallpaperDetailBinding) binding).viewPager.getCurrentItem());
            if (currentMaterial == null) {
                return;
            }
        }

        WallPaperMaterial wallPaperMaterial = currentMaterial;
        if (MaterialDownloadManager.isDownloaded(wallPaperMaterial) || MaterialDownloadManager.isDownloading(currentMaterial)) {
            if (currentMaterial.getType() == 1) {
                // The material is handed over through a static field set before the activity
                // starts; request code 88 brings the result back to onActivityResult.
                WallpaperGlitterDetailNoAnimActivity.pendingMaterial = currentMaterial;
                startActivityForResult(new Intent(this, WallpaperGlitterDetailNoAnimActivity.class), 88);
            } else {
                ToastUtils.showShort("UnSupport");
            }
        } else {
            // A tap on edit for a material that was never downloaded goes through the same
            // ad-gated download flow as the download button.
            startDownload();

            Map<String, String> map = new HashMap<>();
            map.put("name", wallPaperMaterial.getName());
            getCategoryName(currentMaterial);
        }
    }


    /**
     * A null or empty list closes the page through finishPage, which also removes the download
     * listener.
     */
    public final void onMaterialsChanged(List<WallPaperMaterial> materials) {
        if (materials == null || materials.size() == 0) {
            finishPage();
            return;
        }

        if (firstLoad) {
            firstLoad = false;
        } else {
            // Later updates, such as a favorite change, keep the user on the page they are viewing
            // instead of jumping back to the start index.
            currentIndex = ((ActivityWallpaperDetailBinding) binding).viewPager.getCurrentItem();
        }

        int size = materials.size();
        if (size == 0) {
            finishPage();
            return;
        }

        Runnable runnable = () -> {
            ((ActivityWallpaperDetailBinding) binding).viewPager.setCurrentItem(currentIndex, false);
            refreshCurrentMaterial();
            adapter.selectPosition(currentIndex);
        };

        // The runnable runs after the differ has committed the new list, so setCurrentItem targets
        // the new contents. For example, opening with material_index 5 lands on page 5; an update
        // while on page 7 stays on page 7.
        adapter.differ.submitList(materials, runnable);
    }

    public final void refreshCurrentMaterial() {
        updateCurrentMaterial(false);
    }

    /**
     * Returns early while finishing or destroyed, when the page has no material, or when the
     * material is unchanged and isReset is false. Download callbacks pass true to repaint the same
     * material after its state changed.
     */
    public final void updateCurrentMaterial(boolean isReset) {
        if (this.isFinishing() || this.isDestroyed()) {
            return;
        }

        int position = ((ActivityWallpaperDetailBinding) binding).viewPager.getCurrentItem();
        WallPaperMaterial wallPaperMaterial = adapter.getMaterial(position);
        if (wallPaperMaterial == null) {
            return;
        }

        if (!isReset && currentMaterial == wallPaperMaterial) {
            return;
        }

        currentMaterial = wallPaperMaterial;
        ((ActivityWallpaperDetailBinding) binding).layoutBottom.ivGlitterEdit.setVisibility(wallPaperMaterial.getType() == 1
                ? View.VISIBLE
                : View.INVISIBLE);
        ((ActivityWallpaperDetailBinding) binding).layoutBottom.ivFavorite.setSelected(currentMaterial.isFavorite());

        Glide.with(this)
                .load(currentMaterial.getBigImg())
                .into(((ActivityWallpaperDetailBinding) binding).ivBackground);

        ((ActivityWallpaperDetailBinding) binding).layoutBottom.ivHot.setVisibility(View.GONE);
        // Downloaded fills the progress to level 10000. Not started resets it to 0. During a
        // download the level is left as it is so the fill isn't lost. setBackgroundResource
        // replaces the layered drawable here; onDownloadProgress puts it back.
        if (MaterialDownloadManager.isDownloaded(currentMaterial)) {
            ((ActivityWallpaperDetailBinding) binding).layoutBottom.btnDownload.setBackgroundResource(R.drawable.apply);
            downloadButtonBackground.setLevel(10000);
        } else if (MaterialDownloadManager.isDownloading(currentMaterial)) {
            ((ActivityWallpaperDetailBinding) binding).layoutBottom.btnDownload.setBackgroundResource(R.drawable.downloading);
        } else {
            downloadButtonBackground.setLevel(0);
            ((ActivityWallpaperDetailBinding) binding).layoutBottom.btnDownload.setBackgroundResource(R.drawable.downloading);
        }

        ((ActivityWallpaperDetailBinding) binding).layoutBottom.ivHot.setVisibility(currentMaterial.getIs_hot() == 1 ? View.VISIBLE : View.GONE);
        ((ActivityWallpaperDetailBinding) binding).layoutBottom.btnDownload.setText("");
    }

    /**
     * Hot materials go through the reward dialog. Other materials may show an interstitial,
     * depending on remote switches. showAd returning false means no ad was shown, so the
     * page opens right away; otherwise the ad callback opens it. Any exception also opens the
     * page, so ad errors never block the download.
     */
    public void startDownload() {
        if (currentMaterial == null) {
            return;
        }

        // Hot materials need confirmation in the reward dialog, whose confirm action is
        // showRewardAd.
        if (currentMaterial.getIs_hot() == 1) {
            Map<String, String> map = new HashMap<>();
            map.put("name", currentMaterial.getName());
            getCategoryName(currentMaterial);

            DownloadRewardDialog$Builder builder = new DownloadRewardDialog$Builder(this);
            builder.confirmListener = this::showRewardAd;
            builder.show();
        } else {
            adState = 0;
            try {
                // With the "download_as" feature off, no ad is tried and the download page opens
                // at once.
                if (AdConfigHelper.isFeatureEnabled("mw_as_js", "download_as")) {
                    if (AdConfigHelper.isSwitchOn("download_st")) {
                        adState = 0;

                        if (!InterstitialAdManager.getInstance().showAd(this, new AdCloseCallback() {
                            @Override
                            public void onAdClosed() {
                                openDownloadPage();
                            }
                        }, "live_detail_download")) {
                            openDownloadPage();
                        }
                    } else {
                        adState = 0;
                        if (!InterstitialAdManager.getInstance().showAd(this, new AdCloseCallback() {
                            @Override
                            public void onAdClosed() {
                                openDownloadPage();
                            }
                        }, "live_detail_download")) {
                            adState = 0;
                            openDownloadPage();
                        }
                    }
                } else {
                    openDownloadPage();
                }
            } catch (Exception e) {
                openDownloadPage();
            }
        }
    }

    /**
     * Does nothing without a selected material; otherwise it hands the reward flow to the
     * preloaded RewardAdManager.
     */
    public final void showRewardAd() {
        if (currentMaterial == null) {
            return;
        }


        Map<String, String> map = new HashMap<>();
        map.put("name", currentMaterial.getName());
        getCategoryName(currentMaterial);


        rewardAdManager.show(getActivity(), new RewardAdManager.RewardListener() {
            @Override
            public void onClosed(boolean reward) {
                // The download page opens only when the reward was earned; closing early leaves
                // the user on this page.
                if (reward) {
                    openDownloadPage();
                }

                Map<String, String> map = new HashMap<>();
                map.put("by_ad", String.valueOf(reward));
                getCategoryName(currentMaterial);
            }

            @Override
            public void onRewardUnavailable() {
                // Without a reward ad, an interstitial is tried under a placement chosen by
                // "no_reward_st". If none is shown, a toast appears and the download page doesn't
                // open.
                if (AdConfigHelper.isSwitchOn("no_reward_st")) {
                    adState = 0;

                    if (!InterstitialAdManager.getInstance().showAd(WallpaperDetailActivity.this.getActivity(), new AdCloseCallback() {
                        @Override
                        public void onAdClosed() {
                            openDownloadPage();
                        }
                    }, "download_reward_inter")) {
                        adState = 0;
                        Toast.makeText(WallpaperDetailActivity.this, R.string.reward_ad_not_available, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    adState = 0;

                    if (!InterstitialAdManager.getInstance().showAd(WallpaperDetailActivity.this.getActivity(), new AdCloseCallback() {
                        @Override
                        public void onAdClosed() {
                            openDownloadPage();
                        }
                    }, "gift_reward_inter")) {
                        adState = 0;
                        Toast.makeText(WallpaperDetailActivity.this, R.string.reward_ad_not_available, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Dereferences currentMaterial without a check, so callers must ensure it is set. Type 1 goes
     * to the glitter editor and other types to the download page, both under request code 88.
     */
    public final void openDownloadPage() {
        if (currentMaterial.getType() == 1) {
            WallpaperGlitterDetailNoAnimActivity.pendingMaterial = currentMaterial;
            startActivityForResult(new Intent(this, WallpaperGlitterDetailNoAnimActivity.class), 88);
        } else {
            WallpaperDownloadActivity.pendingMaterial = currentMaterial;
            startActivityForResult(new Intent(this, WallpaperDownloadActivity.class), 88);
        }
        // Repaints the bottom bar, if the selection changed, after the next page has been started.
        updateCurrentMaterial(false);
    }

    /**
     * With autoback false nothing happens. Otherwise an interstitial may show, gated by
     * "Themeuse_as", and the success page opens either through the callback or at once when no ad
     * was shown or an exception occurred.
     */
    public final void finishApply(boolean autoback) {
        if (!autoback) {
            return;
        } else {
            adState = 0;
            try {
                if (AdConfigHelper.isFeatureEnabled("mw_as_js", "Themeuse_as")) {
                    if (AdConfigHelper.isSwitchOn("Themeuse_st")) {
                        adState = 0;

                        if (!InterstitialAdManager.getInstance().showAd(this, new ApplyAdCloseCallback(this), "live_detail_apply")) {
                            openApplySuccess();
                        }
                    } else {
                        adState = 0;
                        if (!InterstitialAdManager.getInstance().showAd(this, new ApplyAdCloseCallback(this), "live_detail_apply")) {
                            adState = 0;
                            openApplySuccess();
                        }
                    }
                } else {
                    openApplySuccess();
                }
            } catch (Exception e) {
                openApplySuccess();
            }

        }

    }

    /**
     * Opens the main activity with the apply-success action; this page isn't finished here.
     */
    public final void openApplySuccess() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction("action_apply_success");
        startActivity(intent);
    }

    @Override
    public void finishPage() {
        // The listener is removed before the page closes, so no more download callbacks reach it.
        MaterialDownloadManager.Holder.INSTANCE.listeners.remove(this);
        super.finishPage();
    }

    @Override
    public String getBackPlacement() {
        return "back_detial";
    }

    @Override
    public void onDownloadSuccess(String url) {
        // Callbacks from the shared manager may still arrive after destruction, and the binding
        // must not be touched then.
        if (isDestroyed()) {
            return;
        }

        // Only the download of the material on screen matters, matched by its material URL.
        // isReset true forces the repaint, and the preview resumes only while the activity is in
        // the foreground.
        if (currentMaterial != null && currentMaterial.getMaterialUrl().equals(url)) {
            updateCurrentMaterial(true);
            if (this.isForeground) {
                adapter.resumePreview();
            }
        }
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onDownloadProgress(String url, int progress) {
        if (currentMaterial != null && currentMaterial.getMaterialUrl().equals(url)) {
            // Progress is a percentage, scaled by 100 into drawable levels: 42 becomes 4200. The
            // background is set again because updateCurrentMaterial may have replaced it with a
            // plain resource.
            downloadButtonBackground.setLevel(progress * 100);
            ((ActivityWallpaperDetailBinding) binding).layoutBottom.btnDownload.setBackground(downloadButtonBackground);
            ((ActivityWallpaperDetailBinding) binding).layoutBottom.btnDownload.setText(String.format("%d%%", progress));
        }
    }

    @Override
    public void onDownloadFailed(String url) {
        if (isDestroyed()) {
            return;
        }
        // A failed download repaints the bar, so it shows the not-downloaded state again.
        if (currentMaterial != null && currentMaterial.getMaterialUrl().equals(url)) {
            updateCurrentMaterial(true);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events reach only the holder of the visible page, and only while the activity is in the
        // foreground; onPause clears currentHolder to stop them.
        if (this.isForeground && adapter != null && adapter.currentHolder != null) {
            adapter.currentHolder.binding.lwpView.setSensorEvent(event);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the system live wallpaper picker
        if (requestCode == 153) {
            // A confirmed picker finishes the apply at once; any other result is rechecked in
            // onResume, since the wallpaper may still have been set.
            if (resultCode == RESULT_OK) {
                pendingLiveWallpaperCheck = false;
                finishApply(true);
            } else {
                pendingLiveWallpaperCheck = true;
            }
        } else if (requestCode == 88) {
            // Back from the download or glitter edit page
            if (currentMaterial != null && resultCode == RESULT_OK) {
                // 200 ms later the download button is clicked in code, so the same tap path runs
                // again, including the scroll-state check; for a now-downloaded material this
                // opens the setting chooser.
                runDelayed(() -> ((ActivityWallpaperDetailBinding) binding).layoutBottom.btnDownload.performClick(), 200L);
            }
        } else if (adState != 0) {
            // Any other request code just resets adState.
            adState = 0;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener here covers exits that bypass finishPage, such as the back button
        // calling finish.
        MaterialDownloadManager.Holder.INSTANCE.listeners.remove(this);
        sensorHelper.stop();
        // Every view the adapter created is released, not just the visible one, and the list is
        // cleared so none is released twice.
        for (WallPaperDetailAdapter.WallpaperDetailViewHolder holder : adapter.holders) {
            holder.binding.lwpView.release();
        }
        adapter.holders.clear();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            // Clearing currentHolder stops onSensorChanged from forwarding to a paused view.
            WallPaperDetailAdapter.WallpaperDetailViewHolder holder = adapter.currentHolder;
            if (holder != null) {
                // Only the visible page's view is paused.
                holder.binding.lwpView.pause();
                adapter.currentHolder = null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only when the pager is idle, so a swipe in progress isn't overwritten, then
        // resumes the preview.
        if (adapter != null && ((ActivityWallpaperDetailBinding) binding).viewPager.getScrollState() == ViewPager2.SCROLL_STATE_IDLE) {
            updateCurrentMaterial(false);
            adapter.resumePreview();
        }
        // The picker may have been left without a result although our service got set
        if (pendingLiveWallpaperCheck) {
            pendingLiveWallpaperCheck = false;
            // Finishes the apply only if this app's live wallpaper is now active; the flag is
            // cleared either way, so the check runs once.
            if (AppUtil.isLiveWallpaperActive()) {
                finishApply(true);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sensors are active only between onStart and onStop.
        sensorHelper.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        sensorHelper.stop();
    }


    /**
     * Maps type 3 to "Live", 1 to "4K", 2 to "4D" and anything else to "4k", with "Favorite_" in
     * front when opened from favorites; for example, type 2 from favorites gives "Favorite_4D".
     */
    public final String getCategoryName(WallPaperMaterial material) {
        switch (material.getType()) {
            case 3:
                return fromFavorite ? "Favorite_Live" : "Live";

            case 1:
                return fromFavorite ? "Favorite_4K" : "4K";

            case 2:
                return fromFavorite ? "Favorite_4D" : "4D";

            default:
                return fromFavorite ? "Favorite_4k" : "4k";
        }
    }

    public void onShareClick(View view) {
        // Shares the app itself, not the material on screen.
        AppUtil.shareApp(this);
    }

    /**
     * Time of the last accepted favorite tap, in milliseconds.
     */
    public long touchTime = 0;
    public void onFavoriteClick(View view) {
        if (currentMaterial == null) {
            return;
        }

        // Taps within 200 ms of the last accepted tap are ignored, and only accepted taps update
        // touchTime. Taps at 1000, 1150 and 1250 give: accepted, ignored (150), accepted (250).
        if (System.currentTimeMillis() - touchTime > 200) {
            touchTime = System.currentTimeMillis();
        } else {
            return;
        }


        boolean wasFavorite = currentMaterial.isFavorite();
        boolean newFavoriteState = !wasFavorite;
        // The model and the icon change at once on the main thread, while the database write runs
        // later on the shared write executor.
        currentMaterial.setFavorite(newFavoriteState);
        ((ActivityWallpaperDetailBinding) binding).layoutBottom.ivFavorite.setSelected(newFavoriteState);

        if (wasFavorite) {
            WallPaperMaterial material = currentMaterial;
            material.setFavorite(false);
            FavoriteWallpaperDao dao = viewModel.favoriteDao;
            // The row is built on the calling thread before the write is scheduled.
            FavoriteWallpaper favoriteWallpaper = FavoriteWallpaper.createInstance(material);
            WallpaperDatabase.databaseWriteExecutor.execute(() -> dao.delete(favoriteWallpaper));
        } else {
            WallPaperMaterial material = currentMaterial;
            material.setFavorite(true);
            FavoriteWallpaperDao dao = viewModel.favoriteDao;
            // Insert mirrors the delete branch, so each tap flips the stored favorite state once.
            FavoriteWallpaper favoriteWallpaper = FavoriteWallpaper.createInstance(material);
            WallpaperDatabase.databaseWriteExecutor.execute(() -> dao.insert(favoriteWallpaper));
        }
    }
}
