/*
 * Previews one glitter wallpaper and lets the user tune its effect before applying it. initView
 * takes the material from the static pendingMaterial, registers for download callbacks and sizes
 * the preview to the screen's aspect ratio. It also loads a blurred backdrop and seeds the
 * GlitterAdjustView from the preview's WallpaperInfo, keeping a copy of the original values. The
 * panel listener saveSettings writes the working values into that WallpaperInfo and refreshes the
 * preview. Cancel or back restores the originals if anything changed; confirm applies
 * HomeWallpaperState and finishes with RESULT_OK, while refreshContent redraws the preview and
 * button after each download success or failure.
 */
package com.live.wallpaper.glitter.wallpaper.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.hardware.SensorEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewbinding.ViewBinding;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.live.wallpaper.glitter.wallpaper.base.BaseActivity;
import com.live.wallpaper.glitter.wallpaper.data.model.WallPaperMaterial;
import com.live.wallpaper.glitter.wallpaper.databinding.ActivityWallpaperGlitterDetailNoanimBinding;
import com.live.wallpaper.glitter.wallpaper.download.MaterialDownloadManager;
import com.live.wallpaper.glitter.wallpaper.engine.glitter.HomeWallpaperState;
import com.live.wallpaper.glitter.wallpaper.engine.glitter.WallpaperInfo;
import com.live.wallpaper.glitter.wallpaper.helper.DownloadObserver;
import com.live.wallpaper.glitter.wallpaper.util.GradientTextHelper;
import com.live.wallpaper.glitter.wallpaper.track.CallTracker;
import com.live.wallpaper.glitter.wallpaper.ui.detail.sensor.SensorHelper;
import com.live.wallpaper.glitter.wallpaper.ui.image.transform.BlurTransformation;
import com.live.wallpaper.glitter.wallpaper.util.bar.StatusBarUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.live.wallpaper.glitter.wallpaper.views.GlitterAdjustView;
import com.live.wallpaper.neon.wallpaper.R;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.HashMap;
import java.util.Map;

public class WallpaperGlitterDetailNoAnimActivity extends BaseActivity implements SensorHelper.SensorListener, DownloadObserver.Listener {

    /**
     * Created only for material types 1 and 2; every lifecycle method checks it for null.
     */
    public SensorHelper sensorHelper;
    public WallPaperMaterial material;

    /**
     * Layered background of gradient and progress; download progress sets its level from 0 to
     * 10000.
     */
    public android.graphics.drawable.Drawable progressDrawable;


    /**
     * Set by the launching code before this activity starts; initView reads it once and clears it.
     */
    public static WallPaperMaterial pendingMaterial;

    @NonNull
    @Override
    public ViewBinding createBinding() {
        return ActivityWallpaperGlitterDetailNoanimBinding.inflate(getLayoutInflater());
    }


    /**
     * Builds a sensor helper that feeds preview sensor events, but only for material types 1 and 2
     * and only when a material is present.
     */
    @Override
    public void initData() {
        if (material != null) {
            int type = material.getType();
            if (type == 1 || type == 2) {
                sensorHelper = new SensorHelper(getApplicationContext(), this, 60);
            }
        }
    }

    @Override
    public String getPageName() {
        return "open_wallpaper_glitter";
    }

    @Override
    public void initView() {
        StatusBarUtil.setLightStatusBar(this, false);
        StatusBarUtil.setLightNavigationBar(this, false);
        StatusBarUtil.setColor(this, Color.TRANSPARENT);

        StatusBarUtil.addStatusBarPadding(((ActivityWallpaperGlitterDetailNoanimBinding) binding).topBar.superRoot);
        StatusBarUtil.addNavigationBarPadding(((ActivityWallpaperGlitterDetailNoanimBinding) binding).bottomBar.superRoot);

        // The slot is emptied right after reading, so a later launch without a new material closes
        // with a toast instead of showing a stale one.
        material = pendingMaterial;
        pendingMaterial = null;

        if (material == null) {
            ToastUtils.showShort("Data Empty");
            finish();
            return;
        }
        ((ActivityWallpaperGlitterDetailNoanimBinding) binding).topBar.back.setImageResource(R.drawable.icon_detail_top_back);
        ((ActivityWallpaperGlitterDetailNoanimBinding) binding).topBar.title.setText("");
        Map<String, String> params = new HashMap<>();
        params.put("name", material.getName());

        MaterialDownloadManager manager = MaterialDownloadManager.Holder.INSTANCE;
        // The contains check prevents duplicate registration; release removes the entry again.
        if (!manager.listeners.contains(this)) {
            manager.listeners.add(this);
        }

        // The preview container is given the screen's pixel width-to-height ratio, so the preview
        // has the device's shape.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ((ActivityWallpaperGlitterDetailNoanimBinding) binding).previewContainer.getLayoutParams();
        int w = getResources().getDisplayMetrics().widthPixels;
        // 每次读取后标记翻转四次（回到原值），计数加二
        CallTracker.flag = !CallTracker.flag;
        CallTracker.count++;
        CallTracker.flag = !CallTracker.flag;
        CallTracker.flag = !CallTracker.flag;
        CallTracker.count++;
        CallTracker.flag = !CallTracker.flag;
        int h = getResources().getDisplayMetrics().heightPixels;
        CallTracker.flag = !CallTracker.flag;
        CallTracker.count++;
        CallTracker.flag = !CallTracker.flag;
        CallTracker.flag = !CallTracker.flag;
        CallTracker.count++;
        CallTracker.flag = !CallTracker.flag;

        // For a 1080 by 2340 screen this gives the ratio string "1080:2340".
        layoutParams.dimensionRatio = w + ":" + h;
        ((ActivityWallpaperGlitterDetailNoanimBinding) binding).previewContainer.setLayoutParams(layoutParams);


        int gradientColorStart = getResources().getColor(R.color.gradient_btn_color0);
        int gradientColorEnd = getResources().getColor(R.color.gradient_btn_color1);
        int gradientSolidColor = getResources().getColor(R.color.black_trans_50);

        String data = getResources().getString(R.string.download);
        // The measured width of the download button sets the width of the gradient background
        // built below.
        int textWidth = SizeUtils.getMeasuredWidth(((ActivityWallpaperGlitterDetailNoanimBinding) binding).bottomBar.layoutDownload);
        GradientTextHelper.createGradientText(
                data,
                new int[]{gradientColorStart, gradientColorEnd},
                null,
                0
        );

        android.graphics.drawable.Drawable background = StatusBarUtil.createGradientDrawable(
                SizeUtils.dp2px(30.0F), SizeUtils.dp2px(1.0F),
                textWidth, gradientColorStart, gradientColorEnd, gradientSolidColor);

        Drawable progressDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.drawable_clip_progress, null);
        // The progress layer sits above the gradient, and a level set on the layer drawable is
        // passed on to both layers.
        this.progressDrawable = new LayerDrawable(new Drawable[]{background, progressDrawable});
        ((ActivityWallpaperGlitterDetailNoanimBinding) binding).bottomBar.layoutDownload.setBackground(this.progressDrawable);

        // A blurred, centre-cropped copy of the large image fills the backdrop, and the
        // placeholder shows until it loads.
        Glide.with(this)
                .load(material.getBigImg())
                .placeholder(R.drawable.drawable_image_place_holder)
                .transform(new BlurTransformation(25, 0.1f), new CenterCrop())
                .transition(DrawableTransitionOptions.withCrossFade(100))
                .into(((ActivityWallpaperGlitterDetailNoanimBinding) binding).blurBackground);

        ((ActivityWallpaperGlitterDetailNoanimBinding) binding).cancelButton.setOnClickListener(this::onCancelClick);
        ((ActivityWallpaperGlitterDetailNoanimBinding) binding).confirmButton.setOnClickListener(this::onConfirmClick);

        // 用预览参数初始化调节面板
        GlitterAdjustView adjustView = ((ActivityWallpaperGlitterDetailNoanimBinding) binding).adjustView;
        // The original fields keep the values that cancel restores; the working fields start equal
        // to them and change as the user edits.
        WallpaperInfo previewWallpaperInfo = ((ActivityWallpaperGlitterDetailNoanimBinding) binding).previewView.getPreviewWallpaperInfo();
        adjustView.originalAutoDetect = previewWallpaperInfo.autoDetect;
        adjustView.originalInvert = previewWallpaperInfo.invert;
        adjustView.originalUseTexture = previewWallpaperInfo.useTexture;
        adjustView.originalCountProgress = previewWallpaperInfo.countProgress;
        adjustView.originalSizeProgress = previewWallpaperInfo.sizeProgress;
        adjustView.originalSpeedProgress = previewWallpaperInfo.speedProgress;
        adjustView.originalUse3d = previewWallpaperInfo.use3d;
        adjustView.autoDetect = adjustView.originalAutoDetect;
        adjustView.useTexture = adjustView.originalUseTexture;
        adjustView.invert = adjustView.originalInvert;
        adjustView.countProgress = adjustView.originalCountProgress;
        adjustView.sizeProgress = adjustView.originalSizeProgress;
        adjustView.speedProgress = adjustView.originalSpeedProgress;
        adjustView.use3d = adjustView.originalUse3d;
        // The switches, the 3D button and the three seek bars are set to match the preview's
        // current values.
        adjustView.optionsBinding.use3dButton.setSelected(adjustView.originalUse3d);
        adjustView.optionsBinding.autoDetectSwitch.setChecked(adjustView.originalAutoDetect);
        adjustView.optionsBinding.textureSwitch.setChecked(adjustView.originalUseTexture);
        adjustView.optionsBinding.invertSwitch.setChecked(adjustView.originalInvert);
        adjustView.speedBinding.seekBar.setProgress(adjustView.originalSpeedProgress);
        adjustView.countBinding.seekBar.setProgress(adjustView.originalCountProgress);
        adjustView.sizeBinding.seekBar.setProgress(adjustView.originalSizeProgress);
        // Selects the default tab in code, as if the user had tapped it.
        adjustView.tabBinding.defaultTab.performClick();
        // Cleared last, so whatever the setup above did to the flag, the panel starts as
        // unchanged. onCancelClick restores the originals only when this flag is true.
        adjustView.changed = false;

        ((ActivityWallpaperGlitterDetailNoanimBinding) binding).adjustView.setListener(this::saveSettings);

        // The preview and the button state are drawn before any download starts, so the first
        // progress callback finds them in place.
        refreshContent();

        // 界面一进来，未下载且未在下载时开始下载
        if (!MaterialDownloadManager.isDownloaded(material) && !MaterialDownloadManager.isDownloading(material)) {
            // On entry the download starts only when the material is neither downloaded nor
            // already in progress.
            MaterialDownloadManager.startDownload(material);
        }
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onDownloadProgress(String materialUrl, int progress) {
        // Progress for other URLs is ignored; a value of 70 sets level 7000 and shows "70%".
        if (material != null && material.getMaterialUrl().equals(materialUrl)) {
            // The layered drawable is set back as the background here, because refreshContent may
            // have replaced it with a resource background.
            progressDrawable.setLevel(progress * 100);
            ((ActivityWallpaperGlitterDetailNoanimBinding) binding).bottomBar.layoutDownload.setBackground(progressDrawable);
            ((ActivityWallpaperGlitterDetailNoanimBinding) binding).bottomBar.layoutDownload.setText(String.format("%d%%", progress));
        }
    }

    @Override
    public void onDownloadFailed(String materialUrl) {
        // Success and failure both rerun refreshContent, which reloads the preview and recomputes
        // the button from the manager; a destroyed screen skips this.
        if (!isDestroyed()) {
            if (material != null && material.getMaterialUrl().equals(materialUrl)) {
                refreshContent();
            }
        }
    }

    @Override
    public void onDownloadSuccess(String materialUrl) {
        if (!isDestroyed()) {
            if (material != null && material.getMaterialUrl().equals(materialUrl)) {
                refreshContent();
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        ((ActivityWallpaperGlitterDetailNoanimBinding) binding).previewView.setSensorEvent(sensorEvent);
    }

    /**
     * Back does not call super. It goes through the cancel button, so panel edits are reverted
     * before the activity finishes.
     */
    @Override
    public void onBackPressed() {
        ((ActivityWallpaperGlitterDetailNoanimBinding) binding).cancelButton.performClick();
    }

    /**
     * HomeWallpaperState is applied first, and the result is set before finish so the caller
     * receives RESULT_OK.
     */
    public final void finishWithResult() {
        HomeWallpaperState.getInstance().apply();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the sensor and drops it so later checks see null, then releases the preview.
        if (sensorHelper != null) {
            sensorHelper.stop();
            sensorHelper = null;
        }
        ((ActivityWallpaperGlitterDetailNoanimBinding) binding).previewView.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        ((ActivityWallpaperGlitterDetailNoanimBinding) binding).previewView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ActivityWallpaperGlitterDetailNoanimBinding) binding).previewView.resume(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The sensor listens only between onStart and onStop, that is, while the activity is
        // visible.
        if (sensorHelper != null) {
            sensorHelper.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (sensorHelper != null) {
            sensorHelper.stop();
        }
    }

    /**
     * Unregisters from the manager singleton before the base release, so download callbacks stop
     * reaching this activity.
     */
    @Override
    public void release() {
        MaterialDownloadManager.Holder.INSTANCE.listeners.remove(this);
        super.release();
    }

    /**
     * Writes the captured originals back into the preview's WallpaperInfo only when the panel
     * reports a change. It then builds a map of those original values with mode "cancel" and
     * finishes without calling setResult.
     */
    public void onCancelClick(View view) {
        if (((ActivityWallpaperGlitterDetailNoanimBinding) binding).adjustView.changed) {
            WallpaperInfo wallpaperInfo = ((ActivityWallpaperGlitterDetailNoanimBinding) binding).previewView.getPreviewWallpaperInfo();
            wallpaperInfo.invert = ((ActivityWallpaperGlitterDetailNoanimBinding) binding).adjustView.originalInvert;
            wallpaperInfo.autoDetect = ((ActivityWallpaperGlitterDetailNoanimBinding) binding).adjustView.originalAutoDetect;
            wallpaperInfo.useTexture = ((ActivityWallpaperGlitterDetailNoanimBinding) binding).adjustView.originalUseTexture;
            wallpaperInfo.sizeProgress = ((ActivityWallpaperGlitterDetailNoanimBinding) binding).adjustView.originalSizeProgress;
            wallpaperInfo.speedProgress = ((ActivityWallpaperGlitterDetailNoanimBinding) binding).adjustView.originalSpeedProgress;
            wallpaperInfo.countProgress = ((ActivityWallpaperGlitterDetailNoanimBinding) binding).adjustView.originalCountProgress;
            wallpaperInfo.use3d = ((ActivityWallpaperGlitterDetailNoanimBinding) binding).adjustView.originalUse3d;
        }
        Map<String, String> params = new HashMap<>();
        params.put("name", material.getName());
        params.put("mode", "cancel");
        params.put("isInvert", String.valueOf(((ActivityWallpaperGlitterDetailNoanimBinding) binding).adjustView.originalInvert));
        params.put("isAutoDetect", String.valueOf(((ActivityWallpaperGlitterDetailNoanimBinding) binding).adjustView.originalAutoDetect));
        params.put("isUseTexture", String.valueOf(((ActivityWallpaperGlitterDetailNoanimBinding) binding).adjustView.originalUseTexture));
        params.put("sizeProgress", String.valueOf(((ActivityWallpaperGlitterDetailNoanimBinding) binding).adjustView.originalSizeProgress));
        params.put("speedProgress", String.valueOf(((ActivityWallpaperGlitterDetailNoanimBinding) binding).adjustView.originalSpeedProgress));
        params.put("countProgress", String.valueOf(((ActivityWallpaperGlitterDetailNoanimBinding) binding).adjustView.originalCountProgress));
        params.put("use3d", String.valueOf(((ActivityWallpaperGlitterDetailNoanimBinding) binding).adjustView.originalUse3d));
        finish();
    }

    /**
     * Builds a map of the current panel values with mode "confirm", then applies and finishes
     * through finishWithResult. The preview's WallpaperInfo already holds whatever values
     * saveSettings wrote when the panel listener fired.
     */
    public void onConfirmClick(View view) {
        Map<String, String> params = new HashMap<>();
        params.put("name", material.getName());
        params.put("mode", "confirm");
        params.put("isInvert", String.valueOf(((ActivityWallpaperGlitterDetailNoanimBinding) binding).adjustView.invert));
        params.put("isAutoDetect", String.valueOf(((ActivityWallpaperGlitterDetailNoanimBinding) binding).adjustView.autoDetect));
        params.put("isUseTexture", String.valueOf(((ActivityWallpaperGlitterDetailNoanimBinding) binding).adjustView.useTexture));
        params.put("sizeProgress", String.valueOf(((ActivityWallpaperGlitterDetailNoanimBinding) binding).adjustView.sizeProgress));
        params.put("speedProgress", String.valueOf(((ActivityWallpaperGlitterDetailNoanimBinding) binding).adjustView.speedProgress));
        params.put("countProgress", String.valueOf(((ActivityWallpaperGlitterDetailNoanimBinding) binding).adjustView.countProgress));
        params.put("use3d", String.valueOf(((ActivityWallpaperGlitterDetailNoanimBinding) binding).adjustView.use3d));
        finishWithResult();
    }

    /**
     * Copies all seven working values from the panel into the preview's WallpaperInfo, then
     * refreshes the preview so it redraws with them.
     */
    public void saveSettings() {
        WallpaperInfo wallpaperInfo = ((ActivityWallpaperGlitterDetailNoanimBinding) binding).previewView.getPreviewWallpaperInfo();
        wallpaperInfo.invert = ((ActivityWallpaperGlitterDetailNoanimBinding) binding).adjustView.invert;
        wallpaperInfo.autoDetect = ((ActivityWallpaperGlitterDetailNoanimBinding) binding).adjustView.autoDetect;
        wallpaperInfo.useTexture = ((ActivityWallpaperGlitterDetailNoanimBinding) binding).adjustView.useTexture;
        wallpaperInfo.sizeProgress = ((ActivityWallpaperGlitterDetailNoanimBinding) binding).adjustView.sizeProgress;
        wallpaperInfo.speedProgress = ((ActivityWallpaperGlitterDetailNoanimBinding) binding).adjustView.speedProgress;
        wallpaperInfo.countProgress = ((ActivityWallpaperGlitterDetailNoanimBinding) binding).adjustView.countProgress;
        wallpaperInfo.use3d = ((ActivityWallpaperGlitterDetailNoanimBinding) binding).adjustView.use3d;
        ((ActivityWallpaperGlitterDetailNoanimBinding) binding).previewView.refresh();
    }

    /**
     * Loads the unblurred large image into the preview image, binds the preview to the material
     * and restarts it, then recomputes the button from the manager's state.
     */
    public final void refreshContent() {
        Glide.with(this)
                .load(material.getBigImg())
                .placeholder(R.drawable.drawable_image_place_holder)
                .transition(DrawableTransitionOptions.withCrossFade(100))
                .into(((ActivityWallpaperGlitterDetailNoanimBinding) binding).previewImage);

        ((ActivityWallpaperGlitterDetailNoanimBinding) binding).previewView.setMaterial(material);
        ((ActivityWallpaperGlitterDetailNoanimBinding) binding).previewView.resume(true);

        // Apply 检查
        if (MaterialDownloadManager.isDownloaded(material)) {
            ((ActivityWallpaperGlitterDetailNoanimBinding) binding).bottomBar.layoutDownload.setBackgroundResource(R.drawable.apply);
            // Downloaded: the apply background is shown and the level is full.
            progressDrawable.setLevel(10000);
        } else {
            // Downloading 检查
            if (!MaterialDownloadManager.isDownloading(material)) {
                // Not downloading: the level goes back to 0. A running download keeps its last
                // level, so later progress callbacks continue from it.
                progressDrawable.setLevel(0);
            }
            ((ActivityWallpaperGlitterDetailNoanimBinding) binding).bottomBar.layoutDownload.setBackgroundResource(R.drawable.downloading);
        }
        ((ActivityWallpaperGlitterDetailNoanimBinding) binding).bottomBar.layoutDownload.setText("");
    }
}
