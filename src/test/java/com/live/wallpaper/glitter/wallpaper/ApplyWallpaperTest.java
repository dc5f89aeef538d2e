/*
 * Robolectric tests for applying a downloaded wallpaper from the detail screen. A custom
 * WallpaperManager shadow records the lock-screen bitmap and returns a chosen WallpaperInfo. A
 * MockWebServer serves one list of two materials. The helpers open the detail activity, write a
 * small PNG of known width where a material's download lives, press an option in the chooser, and
 * check for the success screen or the live wallpaper picker request. The tests cover lock screen,
 * home screen, both screens, and applying after a glitter edit; they tell files apart by width and
 * inspect what the service's engine draws.
 */
package com.live.wallpaper.glitter.wallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.SurfaceHolder;
import com.live.wallpaper.glitter.wallpaper.download.MaterialDownloadManager;
import com.live.wallpaper.glitter.wallpaper.manager.WallpaperConfigManager;
import androidx.viewpager2.widget.ViewPager2;
import com.live.wallpaper.glitter.wallpaper.ui.activity.WallpaperDetailActivity;
import com.live.wallpaper.glitter.wallpaper.ui.activity.WallpaperGlitterDetailNoAnimActivity;
import com.live.wallpaper.glitter.wallpaper.wallpaper.AndroidWallpaperService;
import com.live.wallpaper.neon.wallpaper.R;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import javax.imageio.ImageIO;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.android.controller.ActivityController;

/**
 * The custom shadow replaces the WallpaperManager methods shown here for every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ApplyWallpaperTest.Wallpapers.class)
public class ApplyWallpaperTest {
    // Robolectric's own WallpaperManager shadow needs SDK 36 classes
    @Implements(WallpaperManager.class)
    public static class Wallpapers {
        /**
         * Updated only when a call targets exactly FLAG_LOCK; a system-only call (FLAG_SYSTEM)
         * leaves it unchanged.
         */
        static Bitmap lock;
        /**
         * Returned as the current wallpaper; null means no live wallpaper is set.
         */
        static WallpaperInfo info;

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect hint, boolean backup, int which) {
            lock = which == WallpaperManager.FLAG_LOCK ? bitmap : lock;
            // Returns a nonzero id, as if the set had succeeded.
            return 1;
        }

        @Implementation
        protected WallpaperInfo getWallpaperInfo() {
            return info;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final WallpaperConfigManager manager = WallpaperConfigManager.Holder.INSTANCE;
    private final ComponentName service = new ComponentName(app, AndroidWallpaperService.class);
    private final MockWebServer server = new MockWebServer();
    private String oldBase;
    private ActivityController<WallpaperDetailActivity> controller;
    private WallpaperDetailActivity activity;

    @Before
    public void setUp() throws Exception {
        // One queued response: a list with one group of two materials. The first has an image and
        // a url; the second has only a url.
        server.enqueue(new MockResponse().setBody("[{\"material\":[{\"bigImg\":\"http://h/a.png\",\"materialUrl\":\"http://h/a.bin\"},{\"materialUrl\":\"http://h/b.bin\"}]}]"));
        server.start();
        // setProperty returns the previous value, which is kept for tearDown. The property points
        // the app's API base at the mock server.
        oldBase = System.setProperty("wallpaper.api.base", server.url("/").toString());
        // The shadow fields and the config manager singleton outlive each test, so they are reset
        // here.
        Wallpapers.lock = null;
        Wallpapers.info = null;
        manager.liveConfig.setValue(null);
    }

    @After
    public void tearDown() throws Exception {
        if (oldBase != null) System.setProperty("wallpaper.api.base", oldBase);
        server.shutdown();
    }

    /**
     * Opens the detail activity the way a list cell does, replays the intent it started, and polls
     * for up to 10 seconds, idling the main looper, until page 0's material is loaded. It then
     * writes a 4-pixel-wide file so that material counts as downloaded.
     */
    private String openDownloaded(int type) throws Exception {
        // as a list cell opens it
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WallpaperDetailActivity.start(host, type, 0, 0, false);
        controller = Robolectric.buildActivity(WallpaperDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        activity = controller.get();
        long end = System.currentTimeMillis() + 10_000;
        while (activity.adapter.getMaterial(0) == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            // Runs the main-thread work that the background load posted.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return write(0, 4);
    }

    /**
     * Writes a width x 2 PNG at the material's download path; the width later shows which file was
     * applied, for example 4 for page 0 and 6 for page 1.
     */
    private String write(int page, int width) throws Exception {
        File file = new File(MaterialDownloadManager.getFilePath(activity.adapter.getMaterial(page)));
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, 2, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    /**
     * Opens the chooser through the download button, taps the option with the given id, and idles
     * so that posted work finishes.
     */
    private void choose(int id) {
        activity.findViewById(R.id.btn_download).performClick();
        activity.settingChooserBuilder.binding.rootView.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertApplySuccess() {
        // Consumes the next started activity, so each call checks a new one.
        assertEquals("action_apply_success", shadowOf(activity).getNextStartedActivity().getAction());
    }

    private Intent assertLiveRequest() {
        // Discards the next plain started-activity entry, then expects a for-result request with
        // code 153 to the system live wallpaper picker for this app's service.
        shadowOf(activity).getNextStartedActivity();
        var request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(153, request.requestCode);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, request.intent.getAction());
        assertEquals(service, request.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        return request.intent;
    }

    @Test
    public void lock() throws Exception {
        // Type 2 on the lock screen: the static config records type 2 and the lock bitmap is the
        // 4-wide file.
        openDownloaded(2);
        choose(R.id.lock_screen);
        assertEquals(2, manager.staticConfig.getValue().wallpaperType);
        assertEquals(4, Wallpapers.lock.getWidth());
        assertApplySuccess();
    }

    @Test
    public void homeAndService() throws Exception {
        String path = openDownloaded(3);
        choose(R.id.home_screen);
        // a new service draws it, also after a restart
        assertTrue(draw().contains(path));
        // A new manager reads the saved config, which stands for a process restart.
        assertEquals(path, new WallpaperConfigManager().liveConfig.getValue().filePath);
        shadowOf(activity).receiveResult(assertLiveRequest(), Activity.RESULT_OK, null);
        assertApplySuccess();
        // no result, our service set: checked on resume
        choose(R.id.home_screen);
        Intent request = assertLiveRequest();
        // Flag 128 is PackageManager.GET_META_DATA; the resulting info makes this app's service
        // the active wallpaper.
        Wallpapers.info = new WallpaperInfo(app, app.getPackageManager().queryIntentServices(new Intent().setComponent(service), 128).get(0));
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        // The pause and resume trigger the check for the active wallpaper service.
        controller.pause().resume();
        assertApplySuccess();
        // With the service already active, the success screen is expected straight away.
        choose(R.id.home_screen);
        assertApplySuccess();
    }

    @Test
    public void both() throws Exception {
        // Type 1 on both screens: the static config records type 1, the live config takes the file
        // as its background, the lock screen gets the 4-wide file, and a picker request is made.
        // No success screen appears yet because no result is delivered.
        String path = openDownloaded(1);
        choose(R.id.home_lock_screen);
        assertEquals(1, manager.staticConfig.getValue().wallpaperType);
        assertEquals(path, manager.liveConfig.getValue().backgroundPath);
        assertEquals(4, Wallpapers.lock.getWidth());
        assertLiveRequest();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void glitterOnScreen() throws Exception {
        // OK on a's glitter page, then b on screen: b's own file is set
        openDownloaded(1);
        // Page 1's file is 6 pixels wide, so it can be told apart from page 0's 4-wide file.
        write(1, 6);
        activity.findViewById(R.id.iv_glitter_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        Robolectric.buildActivity(WallpaperGlitterDetailNoAnimActivity.class, edit).setup().get().findViewById(R.id.confirm_button).performClick();
        ((ViewPager2) activity.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        // Gives the page change 250 ms of main-looper time to take effect before applying.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        choose(R.id.lock_screen);
        assertEquals(6, Wallpapers.lock.getWidth());
    }

    /**
     * Runs a fresh service's engine against an 8x8 canvas. The proxy holder returns that canvas
     * for lockCanvas and null for every other call. Robolectric's canvas description records the
     * draw calls, and the homeAndService check looks for the file path in it.
     */
    private String draw() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SurfaceHolder.class}, (p, m, a) -> m.getName().equals("lockCanvas") ? canvas : null);
        Robolectric.buildService(AndroidWallpaperService.class).create().get().onCreateEngine().onSurfaceChanged(holder, 0, 8, 8);
        return shadowOf(canvas).getDescription();
    }
}
