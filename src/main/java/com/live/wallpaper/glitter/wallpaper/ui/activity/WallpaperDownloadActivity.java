/*
 * Shows a preview of one wallpaper material and runs its download-then-apply button. initView
 * takes the material from the static pendingMaterial and registers with the
 * MaterialDownloadManager singleton. It then builds a layered progress background and clicks the
 * button once, so opening the screen starts the download, or applies the wallpaper and finishes if
 * it is already downloaded. Download callbacks for the matching URL update the percentage and the
 * button state. Sensor events feed the preview for material types 1 and 2, lifecycle methods
 * pause, resume and release the preview and sensor, and release unregisters the listener.
 */
package com.live.wallpaper.glitter.wallpaper.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.hardware.SensorEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewbinding.ViewBinding;

import com.blankj.utilcode.util.ToastUtils;
import com.live.wallpaper.glitter.wallpaper.base.BaseActivity;
import com.live.wallpaper.glitter.wallpaper.data.model.WallPaperMaterial;
import com.live.wallpaper.glitter.wallpaper.databinding.ActivityWallpaperDownloadBinding;
import com.live.wallpaper.glitter.wallpaper.download.MaterialDownloadManager;
import com.live.wallpaper.glitter.wallpaper.helper.DownloadObserver;
import com.live.wallpaper.glitter.wallpaper.util.GradientTextHelper;
import com.live.wallpaper.glitter.wallpaper.ui.detail.sensor.SensorHelper;
import com.live.wallpaper.glitter.wallpaper.util.bar.StatusBarUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.live.wallpaper.neon.wallpaper.R;

public class WallpaperDownloadActivity extends BaseActivity implements DownloadObserver.Listener, SensorHelper.SensorListener {

    /**
     * Created only for material types 1 and 2 and otherwise left null, so every lifecycle method
     * checks it before use.
     */
    public SensorHelper sensorHelper;
    public WallPaperMaterial material;

    /**
     * Layered gradient-plus-progress background; its level, from 0 to 10000, controls how much of
     * the progress layer shows.
     */
    public android.graphics.drawable.Drawable progressDrawable;

    /**
     * Handoff slot: the launching code sets it before starting this activity, and initView reads
     * it and clears it.
     */
    public static WallPaperMaterial pendingMaterial;

    @NonNull
    @Override
    public ViewBinding createBinding() {
        return ActivityWallpaperDownloadBinding.inflate(getLayoutInflater());
    }


    /**
     * Creates the sensor helper, with this activity as its listener, only when a material is
     * present and its type is 1 or 2; with no material it does nothing.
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
        return "open_wallpaper_download";
    }

    @Override
    public void initView() {
        StatusBarUtil.setLightStatusBar(this, false);
        StatusBarUtil.setLightNavigationBar(this, false);
        StatusBarUtil.setColor(this, Color.TRANSPARENT);


        StatusBarUtil.addStatusBarPadding(((ActivityWallpaperDownloadBinding) binding).topBar.superRoot);
        StatusBarUtil.addNavigationBarPadding(((ActivityWallpaperDownloadBinding) binding).bottomBar.superRoot);

        // Clearing the static slot right after reading it means a later launch that did not set it
        // sees null and closes with a toast instead of reusing this material.
        material = pendingMaterial;
        pendingMaterial = null;

        if (material == null) {
            ToastUtils.showShort("Data Empty");
            finish();
            return;
        }
        ((ActivityWallpaperDownloadBinding) binding).topBar.back.setImageResource(R.drawable.icon_detail_top_back);
        ((ActivityWallpaperDownloadBinding) binding).topBar.back.setOnClickListener(v -> finish());
        ((ActivityWallpaperDownloadBinding) binding).topBar.title.setText(R.string.download);

        // 注册下载监听器
        MaterialDownloadManager manager = MaterialDownloadManager.Holder.INSTANCE;
        // The manager keeps a list of listeners, and the contains check keeps a repeated
        // registration from adding this activity to it twice.
        if (!manager.listeners.contains(this)) {
            manager.listeners.add(this);
        }

        ((ActivityWallpaperDownloadBinding) binding).bottomBar.layoutDownload.setOnClickListener(v -> {
            // If the file is downloaded, apply it and finish with RESULT_OK. Otherwise start a
            // download unless one is already running, and refresh the button only when
            // startDownload returns false.
            if (MaterialDownloadManager.isDownloaded(material)) {
                // Apply
                MaterialDownloadManager.apply(material);
                finishWithResult();
            } else if (!MaterialDownloadManager.isDownloading(material) && !MaterialDownloadManager.startDownload(material)) {
                updateButtonState();
            }
        });

        int gradientColorStart = getResources().getColor(R.color.gradient_btn_color0);
        int gradientColorEnd = getResources().getColor(R.color.gradient_btn_color1);
        int gradientSolidColor = getResources().getColor(R.color.black_trans_50);

        String data = getResources().getString(R.string.download);
        // The measured width of the button is passed as the width of the gradient background built
        // below.
        int textWidth = SizeUtils.getMeasuredWidth(((ActivityWallpaperDownloadBinding) binding).bottomBar.layoutDownload);
        GradientTextHelper.createGradientText(
                data,
                new int[]{gradientColorStart, gradientColorEnd},
                null,
                0
        );

        // Built from 30 dp and 1 dp converted to pixels, the measured button width and the three
        // colours read above.
        android.graphics.drawable.Drawable background = StatusBarUtil.createGradientDrawable(
                SizeUtils.dp2px(30.0F), SizeUtils.dp2px(1.0F),
                textWidth, gradientColorStart, gradientColorEnd, gradientSolidColor);

        Drawable progressDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.drawable_clip_progress, null);
        // The progress layer sits above the gradient, and a level set on the layer drawable is
        // passed on to both layers.
        this.progressDrawable = new LayerDrawable(new Drawable[]{background, progressDrawable});
        ((ActivityWallpaperDownloadBinding) binding).bottomBar.layoutDownload.setBackground(this.progressDrawable);
        // The button state is set up first, so the synthetic click that follows finds
        // progressDrawable already built and the right background in place.
        updateButtonState();
        ((ActivityWallpaperDownloadBinding) binding).bottomBar.layoutDownload.performClick();

        ((ActivityWallpaperDownloadBinding) binding).bottomBar.rightMenuBtn.setVisibility(View.GONE);
        ((ActivityWallpaperDownloadBinding) binding).bottomBar.menu.setVisibility(View.GONE);
    }

    /**
     * 统一更新按钮显示的方法
     */
    public final void updateButtonState() {
        ((ActivityWallpaperDownloadBinding) binding).previewView.setMaterial(material);
        ((ActivityWallpaperDownloadBinding) binding).previewView.resume(true);
        // Apply 检查
        if (MaterialDownloadManager.isDownloaded(material)) {
            ((ActivityWallpaperDownloadBinding) binding).bottomBar.layoutDownload.setBackgroundResource(R.drawable.apply);
            progressDrawable.setLevel(10000);
        } else {
            // Downloading 检查
            if (!MaterialDownloadManager.isDownloading(material)) {
                // With a download in progress the level is left as it is, so the bar keeps its
                // last progress. setBackgroundResource replaces the view background here, so the
                // layered drawable is not drawn again until onDownloadProgress sets it back.
                progressDrawable.setLevel(0);
            }
            ((ActivityWallpaperDownloadBinding) binding).bottomBar.layoutDownload.setBackgroundResource(R.drawable.downloading);
        }
        ((ActivityWallpaperDownloadBinding) binding).bottomBar.layoutDownload.setText("");
    }

    /**
     * The manager reports on every material, so only the URL of this screen's material is shown.
     * Progress is a percentage: 45 becomes level 4500 and the text "45%".
     */
    @Override
    @SuppressLint("DefaultLocale")
    public void onDownloadProgress(String materialUrl, int progress) {
        if (material != null && material.getMaterialUrl().equals(materialUrl)) {
            progressDrawable.setLevel(progress * 100);
            ((ActivityWallpaperDownloadBinding) binding).bottomBar.layoutDownload.setBackground(progressDrawable);
            ((ActivityWallpaperDownloadBinding) binding).bottomBar.layoutDownload.setText(String.format("%d%%", progress));
        }
    }

    @Override
    public void onDownloadFailed(String materialUrl) {
        // Failure and success both just recompute the button from the manager's state, and the
        // isDestroyed check skips a screen that has already been torn down.
        if (!isDestroyed()) {
            if (material != null && material.getMaterialUrl().equals(materialUrl)) {
                updateButtonState();
            }
        }
    }

    @Override
    public void onDownloadSuccess(String materialUrl) {
        if (!isDestroyed()) {
            if (material != null && material.getMaterialUrl().equals(materialUrl)) {
                updateButtonState();
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        ((ActivityWallpaperDownloadBinding) binding).previewView.setSensorEvent(sensorEvent);
    }

    /**
     * RESULT_OK lets the caller tell an applied wallpaper apart from a plain back press.
     */
    public final void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the sensor and drops it so later lifecycle checks see null, then releases the
        // preview.
        if (sensorHelper != null) {
            sensorHelper.stop();
            sensorHelper = null;
        }
        ((ActivityWallpaperDownloadBinding) binding).previewView.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        ((ActivityWallpaperDownloadBinding) binding).previewView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ActivityWallpaperDownloadBinding) binding).previewView.resume(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The sensor listens only while the activity is visible: it is started in onStart and
        // stopped in onStop.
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
     * Removes this activity from the manager singleton before the base release, so no later
     * download callbacks reach it.
     */
    @Override
    public void release() {
        MaterialDownloadManager.Holder.INSTANCE.listeners.remove(this);
        super.release();
    }
}
