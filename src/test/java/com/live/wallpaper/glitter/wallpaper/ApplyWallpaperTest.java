package com.live.wallpaper.glitter.wallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.SurfaceHolder;
import com.live.wallpaper.glitter.wallpaper.databinding.ActivityWallpaperDetailBinding;
import com.live.wallpaper.glitter.wallpaper.download.MaterialDownloadManager;
import com.live.wallpaper.glitter.wallpaper.engine.glitter.HomeWallpaperState;
import com.live.wallpaper.glitter.wallpaper.manager.WallpaperConfigManager;
import com.live.wallpaper.glitter.wallpaper.ui.activity.WallpaperDetailActivity;
import com.live.wallpaper.glitter.wallpaper.wallpaper.AndroidWallpaperService;
import com.live.wallpaper.neon.wallpaper.R;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import javax.imageio.ImageIO;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ApplyWallpaperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final WallpaperConfigManager manager = WallpaperConfigManager.Holder.INSTANCE;
    private final ComponentName service = new ComponentName(app, AndroidWallpaperService.class);
    private final MockWebServer server = new MockWebServer();
    private String oldBase;
    private ActivityController<WallpaperDetailActivity> controller;
    private WallpaperDetailActivity activity;

    @Before
    public void setUp() throws Exception {
        server.enqueue(new MockResponse().setBody("[{\"material\":[{\"name\":\"a\",\"bigImg\":\"http://h/a.png\",\"materialUrl\":\"http://h/a.bin\"}]}]"));
        server.start();
        oldBase = System.setProperty("wallpaper.api.base", server.url("/").toString());
        manager.staticConfig.setValue(null);
        manager.liveConfig.setValue(null);
    }

    @After
    public void tearDown() throws Exception {
        if (oldBase != null) System.setProperty("wallpaper.api.base", oldBase);
        server.shutdown();
    }

    private String openDownloaded(int type) throws Exception {
        controller = Robolectric.buildActivity(WallpaperDetailActivity.class, new Intent(app, WallpaperDetailActivity.class).putExtra("material_type", type)).setup();
        activity = controller.get();
        long end = System.currentTimeMillis() + 10_000;
        while (activity.adapter.getMaterial(0) == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        HomeWallpaperState.getInstance().material = activity.adapter.getMaterial(0);
        String path = MaterialDownloadManager.getFilePath(HomeWallpaperState.getInstance().material);
        new File(path).getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB), "png", new File(path));
        HomeWallpaperState.getInstance().apply();
        return path;
    }

    private void choose(int id) {
        ((ActivityWallpaperDetailBinding) activity.binding).layoutBottom.btnDownload.performClick();
        activity.settingChooserBuilder.binding.rootView.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertApplySuccess() {
        assertEquals("action_apply_success", shadowOf(activity).getNextStartedActivity().getAction());
    }

    private Intent assertLiveRequest() {
        var request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(153, request.requestCode);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, request.intent.getAction());
        assertEquals(service, request.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        return request.intent;
    }

    private void cancelPicker(boolean ours) throws Exception {
        choose(R.id.home_screen);
        Intent request = assertLiveRequest();
        if (ours) {
            shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
            shadowOf(WallpaperManager.getInstance(app)).setWallpaperComponent(service);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        controller.pause().resume();
    }

    private int lockWidth() {
        return shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_LOCK).getWidth();
    }

    @Test
    public void lock() throws Exception {
        String path = openDownloaded(2);
        choose(R.id.lock_screen);
        assertEquals(2, manager.staticConfig.getValue().wallpaperType);
        assertEquals(path, manager.staticConfig.getValue().backgroundPath);
        assertEquals(4, lockWidth());
        assertApplySuccess();
    }

    @Test
    public void home() throws Exception {
        String path = openDownloaded(3);
        choose(R.id.home_screen);
        assertEquals(path, manager.liveConfig.getValue().filePath);
        shadowOf(activity).receiveResult(assertLiveRequest(), Activity.RESULT_OK, null);
        assertApplySuccess();
        cancelPicker(false);
        assertNull(shadowOf(activity).getNextStartedActivity());
        cancelPicker(true);
        assertApplySuccess();
        choose(R.id.home_screen);
        assertApplySuccess();
    }

    @Test
    public void both() throws Exception {
        String path = openDownloaded(1);
        choose(R.id.home_lock_screen);
        assertEquals(1, manager.staticConfig.getValue().wallpaperType);
        assertEquals(path, manager.liveConfig.getValue().filePath);
        assertEquals(4, lockWidth());
        assertLiveRequest();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void service() throws Exception {
        String path = openDownloaded(3);
        choose(R.id.home_screen);
        assertTrue(draw().contains(path));
        // after a restart
        assertEquals(path, new WallpaperConfigManager().liveConfig.getValue().filePath);
        assertTrue(draw().contains(path));
    }

    private String draw() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SurfaceHolder.class}, (p, m, a) -> m.getName().equals("lockCanvas") ? canvas : null);
        Robolectric.buildService(AndroidWallpaperService.class).create().get().onCreateEngine().onSurfaceChanged(holder, 0, 8, 8);
        return shadowOf(canvas).getDescription();
    }
}
