package com.live.wallpaper.glitter.wallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.live.wallpaper.glitter.wallpaper.data.model.WallPaperMaterial;
import com.live.wallpaper.glitter.wallpaper.databinding.ActivityWallpaperDetailBinding;
import com.live.wallpaper.glitter.wallpaper.download.MaterialDownloadManager;
import com.live.wallpaper.glitter.wallpaper.helper.DownloadObserver;
import com.live.wallpaper.glitter.wallpaper.local.store.MaterialInitializer;
import com.live.wallpaper.glitter.wallpaper.ui.activity.*;
import com.live.wallpaper.neon.wallpaper.R;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WallpaperDetailTest {
    final MockWebServer server = new MockWebServer();
    String prev, list;
    ActivityController<WallpaperDetailActivity> controller;
    WallpaperDetailActivity a;
    ActivityWallpaperDetailBinding b;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                return new MockResponse().setBody(r.getMethod().equals("POST") ? list : "file");
            }
        });
        server.start();
        prev = System.getProperty("wallpaper.api.base");
        System.setProperty("wallpaper.api.base", server.url("/").toString());
        SPUtils.getInstance("app_config").clear();
        MaterialDownloadManager.Holder.INSTANCE.listeners.clear();
        list = "[{\"material\":[" + m("a", 0) + "," + m("b", 0) + "," + m("c", 1) + "]}]";
    }

    static String m(String name, int hot) {
        String url = "https://m1.wallpaper-api.example/" + name;
        return "{\"name\":\"" + name + "\",\"bigImg\":\"" + url + ".png\",\"materialUrl\":\"" + url + ".zip\",\"is_hot\":" + hot + "}";
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        if (prev == null) System.clearProperty("wallpaper.api.base");
        else System.setProperty("wallpaper.api.base", prev);
    }

    void open(int type, int index) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WallpaperDetailActivity.start(host, type, 0, index, false);
        controller = Robolectric.buildActivity(WallpaperDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        a = controller.get();
        b = (ActivityWallpaperDetailBinding) a.binding;
        waitFor(() -> a.currentMaterial != null || a.isFinishing());
        settle();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void markDownloaded(WallPaperMaterial m) throws Exception {
        File f = new File(MaterialDownloadManager.getFilePath(m));
        f.getParentFile().mkdirs();
        f.createNewFile();
    }

    int look() {
        return shadowOf(b.layoutBottom.btnDownload.getBackground()).getCreatedFromResId();
    }

    void swipe(int page) {
        b.viewPager.setCurrentItem(page, false);
        settle();
    }

    void click(View v) {
        v.performClick();
        settle();
    }

    String started() {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    static View dialogView(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.findViewById(id) : null;
    }

    @Test
    public void opensOnIndexAndSwipeUpdatesBottomBar() throws Exception {
        open(2, 1);
        assertEquals("b", a.currentMaterial.getName());
        assertEquals(View.INVISIBLE, b.layoutBottom.ivGlitterEdit.getVisibility());
        assertEquals(View.GONE, b.layoutBottom.ivHot.getVisibility());
        assertEquals(R.drawable.downloading, look());
        WallPaperMaterial c = a.adapter.getMaterial(2);
        c.setFavorite(true);
        markDownloaded(c);
        swipe(2);
        assertSame(c, a.currentMaterial);
        assertTrue(b.layoutBottom.ivFavorite.isSelected());
        assertEquals(View.VISIBLE, b.layoutBottom.ivHot.getVisibility());
        assertEquals(R.drawable.apply, look());
        Object request = b.ivBackground.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        assertEquals(c.getBigImg(), ReflectionHelpers.getField(request, "model"));
        list = "[]";
        open(3, 0);
        assertTrue(a.isFinishing());
    }

    @Test
    public void favoriteFlipsAtOnceAndReachesFavoritesList() throws Exception {
        open(2, 0);
        AtomicReference<List<WallPaperMaterial>> favorites = new AtomicReference<>();
        MaterialInitializer.getInstance().favoriteMaterials.observeForever(favorites::set);
        BooleanSupplier listed = () -> favorites.get() != null && favorites.get().stream().anyMatch(f -> f.getName().equals("a"));
        b.layoutBottom.ivFavorite.performClick();
        b.layoutBottom.ivFavorite.performClick();
        assertTrue(b.layoutBottom.ivFavorite.isSelected());
        waitFor(listed);
        Thread.sleep(250);
        b.layoutBottom.ivFavorite.performClick();
        assertFalse(b.layoutBottom.ivFavorite.isSelected());
        waitFor(() -> !listed.getAsBoolean());
    }

    @Test
    public void shareSendsTheAppShareIntent() throws Exception {
        open(2, 0);
        click(b.layoutTop.ivShare);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void buttonOnMaterialNotDownloaded() throws Exception {
        open(2, 0);
        click(b.layoutBottom.btnDownload);
        assertEquals(WallpaperDownloadActivity.class.getName(), started());
        assertSame(a.currentMaterial, WallpaperDownloadActivity.pendingMaterial);
        swipe(2);
        click(b.layoutBottom.btnDownload);
        click(dialogView(R.id.btn_cancel));
        assertNull(dialogView(R.id.btn_cancel));
        click(b.layoutBottom.btnDownload);
        click(dialogView(R.id.btn_confirm));
        assertEquals(a.getString(R.string.reward_ad_not_available), ShadowToast.getTextOfLatestToast());
        assertNull(started());
    }

    @Test
    public void buttonOnDownloadedMaterialShowsChooser() throws Exception {
        open(3, 0);
        markDownloaded(a.currentMaterial);
        click(b.layoutBottom.btnDownload);
        assertNotNull(dialogView(R.id.home_lock_screen));
    }

    @Test
    public void editOpensGlitterPageOnlyForType1() throws Exception {
        String glitter = WallpaperGlitterDetailNoAnimActivity.class.getName();
        open(1, 0);
        assertEquals(View.VISIBLE, b.layoutBottom.ivGlitterEdit.getVisibility());
        click(b.layoutBottom.ivGlitterEdit);
        assertEquals(glitter, started());
        markDownloaded(a.currentMaterial);
        click(b.layoutBottom.ivGlitterEdit);
        assertEquals(glitter, started());
        assertSame(a.currentMaterial, WallpaperGlitterDetailNoAnimActivity.pendingMaterial);
        swipe(1);
        click(b.layoutBottom.btnDownload);
        assertEquals(glitter, started());
        open(2, 0);
        markDownloaded(a.currentMaterial);
        int toasts = ShadowToast.shownToastCount();
        click(b.layoutBottom.ivGlitterEdit);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertNull(started());
    }

    @Test
    public void downloadProgressAndReturnFromDownloadPage() throws Exception {
        open(2, 0);
        WallPaperMaterial m = a.currentMaterial;
        click(b.layoutBottom.btnDownload);
        Intent downloadPage = shadowOf(a).getNextStartedActivity();
        for (DownloadObserver.Listener l : MaterialDownloadManager.Holder.INSTANCE.listeners) l.onDownloadProgress(m.getMaterialUrl(), 45);
        assertEquals("45%", b.layoutBottom.btnDownload.getText().toString());
        for (DownloadObserver.Listener l : MaterialDownloadManager.Holder.INSTANCE.listeners) l.onDownloadFailed(m.getMaterialUrl());
        assertEquals("", b.layoutBottom.btnDownload.getText().toString());
        assertEquals(R.drawable.downloading, look());
        assertTrue(MaterialDownloadManager.startDownload(m));
        waitFor(() -> look() == R.drawable.apply);
        assertNull(dialogView(R.id.home_screen));
        shadowOf(a).receiveResult(downloadPage, Activity.RESULT_OK, null);
        settle();
        assertNotNull(dialogView(R.id.home_screen));
    }

    @Test
    public void sensorEventsReachOnlyThePageOnScreenInFront() throws Exception {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sm).addSensor(sensor);
        open(2, 0);
        View page0 = a.adapter.currentHolder.binding.lwpView.imageView;
        swipe(1);
        View page1 = a.adapter.currentHolder.binding.lwpView.imageView;
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {0.5f, 0.5f, 0, 1, 0}).build());
        assertEquals(10f, page1.getTranslationX(), 0.01f);
        assertEquals(0f, page0.getTranslationX(), 0.01f);
        controller.pause();
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {1, 1, 0, 1, 0}).build());
        assertEquals(10f, page1.getTranslationX(), 0.01f);
    }
}
