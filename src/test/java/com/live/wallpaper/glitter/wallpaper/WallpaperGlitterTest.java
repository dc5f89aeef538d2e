/*
 * Robolectric tests for the glitter editor WallpaperGlitterDetailNoAnimActivity, reusing the
 * Server rule and helpers from WallpaperDownloadTest. open() swaps a fresh WallpaperInfo into
 * HomeWallpaperState by reflection and passes the material through pendingMaterial. The test can
 * then read setting changes directly from w. The tests check initial loading, live writes from the
 * controls, restoring them on cancel or back, and publishing on confirm.
 */
package com.live.wallpaper.glitter.wallpaper;

import static com.live.wallpaper.glitter.wallpaper.WallpaperDownloadTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.*;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.live.wallpaper.glitter.wallpaper.data.config.*;
import com.live.wallpaper.glitter.wallpaper.databinding.*;
import com.live.wallpaper.glitter.wallpaper.download.MaterialDownloadManager;
import com.live.wallpaper.glitter.wallpaper.engine.glitter.*;
import com.live.wallpaper.glitter.wallpaper.data.model.WallPaperMaterial;
import com.live.wallpaper.glitter.wallpaper.repository.MaterialRepository;
import com.live.wallpaper.glitter.wallpaper.ui.activity.WallpaperGlitterDetailNoAnimActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WallpaperGlitterTest {
    @Rule
    public final Server server = new Server();
    WallPaperMaterial m = material("g", 1);
    WallpaperGlitterDetailNoAnimActivity a;
    ActivityWallpaperGlitterDetailNoanimBinding b;
    WallpaperInfo w = new WallpaperInfo();

    void open() {
        // Replaces the singleton's wallpaperInfo field so each test edits its own w instead of
        // state left by another test.
        ReflectionHelpers.setField(HomeWallpaperState.getInstance(), "wallpaperInfo", w);
        WallpaperGlitterDetailNoAnimActivity.pendingMaterial = m;
        a = Robolectric.buildActivity(WallpaperGlitterDetailNoAnimActivity.class).setup().get();
        b = (ActivityWallpaperGlitterDetailNoanimBinding) a.binding;
    }

    static Object glideModel(View v) {
        return ReflectionHelpers.getField(v.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag), "model");
    }

    /**
     * Flips all four toggles and moves each of the three seek bars one key step of 5. The three
     * progresses then rise by 15 in total, as in 150 + 15 = 165.
     */
    void changeAll() {
        GlitterAdjustOptionsBinding o = b.adjustView.optionsBinding;
        for (View v : new View[]{o.use3dButton, o.autoDetectSwitch, o.textureSwitch, o.invertSwitch}) v.performClick();
        for (SeekBar s : new SeekBar[]{b.adjustView.speedBinding.seekBar, b.adjustView.countBinding.seekBar, b.adjustView.sizeBinding.seekBar}) {
            s.setKeyProgressIncrement(5);
            s.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
    }

    @Test
    public void opensWithBackdropRatioSettingsAndDownload() throws Exception {
        w.invert = true;
        w.speedProgress = 30;
        open();
        assertEquals(m.getBigImg(), glideModel(b.blurBackground));
        assertEquals(m.getBigImg(), glideModel(b.previewImage));
        // The preview container's ratio string is the screen width and height joined by ":".
        assertEquals(a.getResources().getDisplayMetrics().widthPixels + ":" + a.getResources().getDisplayMetrics().heightPixels,
                ((ConstraintLayout.LayoutParams) b.previewContainer.getLayoutParams()).dimensionRatio);
        assertTrue(b.adjustView.optionsBinding.invertSwitch.isChecked());
        assertEquals(30, b.adjustView.speedBinding.seekBar.getProgress());
        // Loading the saved settings into the controls must not count as a user change.
        assertFalse(b.adjustView.changed);
        assertTrue(MaterialDownloadManager.isDownloading(m));
        assertTrue(progressThenApply(b.bottomBar.layoutDownload));
    }

    @Test
    public void controlsWriteSettingsAndCancelOrBackRestores() {
        // First pass leaves through the cancel button, second through back; both must put the
        // settings back and finish with RESULT_CANCELED.
        for (int i = 0; i < 2; i++) {
            open();
            changeAll();
            assertTrue(b.adjustView.changed);
            assertTrue(w.use3d && w.autoDetect && w.useTexture && w.invert);
            assertEquals(165, w.speedProgress + w.countProgress + w.sizeProgress);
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
        // Confirm writes the glitter config from the edited values; the size seek bar after its +5
        // step gives 0.55.
        assertEquals(MaterialDownloadManager.getFilePath(m), c.filePath);
        assertEquals(0.55f, c.glitterSize, 0.001f);
        assertSame(m, HomeWallpaperState.getInstance().material);
        assertSame(HomeWallpaperState.getInstance(), MaterialRepository.Holder.INSTANCE.homeWallpaper.getValue());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void withoutMaterialBothPagesToastAndClose() {
        // With no pending material the editor finishes at once.
        m = null;
        open();
        assertTrue(a.isFinishing());
        // The class's own open() hides the statically imported open, so the download page's open
        // must be qualified. Each page shows one toast, 2 in all.
        assertTrue(WallpaperDownloadTest.open(null).get().isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
