package com.live.wallpaper.glitter.wallpaper;

import static com.live.wallpaper.glitter.wallpaper.WallpaperDownloadTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.live.wallpaper.glitter.wallpaper.data.config.GlitterConfig;
import com.live.wallpaper.glitter.wallpaper.data.config.WallpaperConfig;
import com.live.wallpaper.glitter.wallpaper.data.model.WallPaperMaterial;
import com.live.wallpaper.glitter.wallpaper.databinding.ActivityWallpaperGlitterDetailNoanimBinding;
import com.live.wallpaper.glitter.wallpaper.download.MaterialDownloadManager;
import com.live.wallpaper.glitter.wallpaper.engine.glitter.HomeWallpaperState;
import com.live.wallpaper.glitter.wallpaper.engine.glitter.WallpaperInfo;
import com.live.wallpaper.glitter.wallpaper.repository.MaterialRepository;
import com.live.wallpaper.glitter.wallpaper.ui.activity.WallpaperGlitterDetailNoAnimActivity;
import com.live.wallpaper.neon.wallpaper.R;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WallpaperGlitterTest {
    MockWebServer server;
    String prev;
    WallPaperMaterial m;
    WallpaperGlitterDetailNoAnimActivity a;
    ActivityWallpaperGlitterDetailNoanimBinding b;

    @Before
    public void setUp() throws Exception {
        prev = System.getProperty("wallpaper.api.base");
        server = startServer();
        ReflectionHelpers.setField(HomeWallpaperState.getInstance(), "wallpaperInfo", new WallpaperInfo());
        m = material("g", 1);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        if (prev == null) System.clearProperty("wallpaper.api.base");
        else System.setProperty("wallpaper.api.base", prev);
    }

    void open() {
        WallpaperGlitterDetailNoAnimActivity.pendingMaterial = m;
        a = Robolectric.buildActivity(WallpaperGlitterDetailNoAnimActivity.class).setup().get();
        b = (ActivityWallpaperGlitterDetailNoanimBinding) a.binding;
    }

    static Object model(android.view.View v) {
        return ReflectionHelpers.getField(v.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag), "model");
    }

    void changeAll() {
        b.adjustView.optionsBinding.use3dButton.performClick();
        b.adjustView.optionsBinding.autoDetectSwitch.performClick();
        b.adjustView.optionsBinding.textureSwitch.performClick();
        b.adjustView.optionsBinding.invertSwitch.performClick();
        for (SeekBar s : new SeekBar[]{b.adjustView.speedBinding.seekBar, b.adjustView.countBinding.seekBar, b.adjustView.sizeBinding.seekBar}) {
            s.setKeyProgressIncrement(5);
            s.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
    }

    @Test
    public void opensWithBackdropRatioSettingsAndDownload() throws Exception {
        info().invert = true;
        info().speedProgress = 30;
        Seen seen = new Seen();
        open();
        seen.watch(b.bottomBar.layoutDownload);
        assertEquals(m.getBigImg(), model(b.blurBackground));
        assertEquals(m.getBigImg(), model(b.previewImage));
        android.util.DisplayMetrics d = a.getResources().getDisplayMetrics();
        assertEquals(d.widthPixels + ":" + d.heightPixels, ((ConstraintLayout.LayoutParams) b.previewContainer.getLayoutParams()).dimensionRatio);
        assertTrue(b.adjustView.optionsBinding.invertSwitch.isChecked());
        assertEquals(30, b.adjustView.speedBinding.seekBar.getProgress());
        assertFalse(b.adjustView.changed);
        assertTrue(MaterialDownloadManager.isDownloading(m));
        waitFor(() -> seen.events.contains("success"));
        assertTrue(seen.events.contains("100%"));
        assertEquals(R.drawable.apply, shadowOf(b.bottomBar.layoutDownload.getBackground()).getCreatedFromResId());
    }

    @Test
    public void controlsWriteSettingsAndCancelOrBackRestores() {
        for (int i = 0; i < 2; i++) {
            open();
            changeAll();
            assertTrue(b.adjustView.changed);
            WallpaperInfo w = info();
            assertTrue(w.use3d && w.autoDetect && w.useTexture && w.invert);
            assertEquals(55 * 3, w.speedProgress + w.countProgress + w.sizeProgress);
            if (i == 0) b.cancelButton.performClick();
            else a.onBackPressed();
            assertFalse(w.use3d || w.autoDetect || w.useTexture || w.invert);
            assertEquals(150, w.speedProgress + w.countProgress + w.sizeProgress);
            assertTrue(a.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        }
    }

    @Test
    public void confirmAppliesAndPublishes() {
        open();
        changeAll();
        b.confirmButton.performClick();
        GlitterConfig c = WallpaperConfig.getGlitterConfig();
        assertEquals(1, c.wallpaperType);
        assertEquals(MaterialDownloadManager.getFilePath(m), c.filePath);
        assertEquals(0.55f, c.glitterSize, 0.001f);
        assertSame(m, HomeWallpaperState.getInstance().material);
        assertSame(HomeWallpaperState.getInstance(), MaterialRepository.Holder.INSTANCE.homeWallpaper.getValue());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void withoutMaterialToastsAndCloses() {
        m = null;
        open();
        assertTrue(a.isFinishing());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    static WallpaperInfo info() {
        return HomeWallpaperState.getInstance().wallpaperInfo;
    }
}
