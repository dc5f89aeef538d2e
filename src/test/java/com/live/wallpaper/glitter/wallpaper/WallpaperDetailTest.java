/*
 * Robolectric tests for WallpaperDetailActivity, backed by a MockWebServer. setUp points the
 * "wallpaper.api.base" system property at that server. The server answers POST with the current
 * list JSON and GETs ending in ".zip" with the body "file", and returns 404 for anything else.
 * open() fires WallpaperDetailActivity.start from a bare host activity, builds the detail page
 * from the captured intent, and waits until a material is shown or the page finishes. Tests then
 * swipe pages, fake finished downloads on disk, and check the bottom bar, the intents fired, the
 * dialogs and the download manager's listener list.
 */
package com.live.wallpaper.glitter.wallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.hardware.*;
import android.view.View;

import com.blankj.utilcode.util.*;
import com.live.wallpaper.glitter.wallpaper.data.model.WallPaperMaterial;
import com.live.wallpaper.glitter.wallpaper.databinding.*;
import com.live.wallpaper.glitter.wallpaper.download.MaterialDownloadManager;
import com.live.wallpaper.glitter.wallpaper.local.store.MaterialInitializer;
import com.live.wallpaper.glitter.wallpaper.ui.activity.*;
import com.live.wallpaper.neon.wallpaper.R;

import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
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
    /**
     * Name of the system property holding the API base URL; tearDown puts its earlier value back.
     */
    static final String API = "wallpaper.api.base";
    MockWebServer server = new MockWebServer();
    String prev, list;
    ActivityController<WallpaperDetailActivity> controller;
    WallpaperDetailActivity a;
    ActivityWallpaperDetailBinding b;
    LayoutDetailBottomBinding bar;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                // The dispatcher reads list when each request arrives, so a test can change list
                // before open() to change the next response.
                return r.getMethod().equals("POST") ? new MockResponse().setBody(list)
                        : r.getPath().endsWith(".zip") ? new MockResponse().setBody("file") : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // setProperty returns the previous value, which is kept so tearDown can restore or clear
        // it.
        prev = System.setProperty(API, server.url("/").toString());
        SPUtils.getInstance("app_config").clear();
        // The download manager is a singleton, so listeners left by an earlier test's activities
        // are dropped here.
        MaterialDownloadManager.Holder.INSTANCE.listeners.clear();
        // Three materials; only c has is_hot set to 1, which the hot badge checks depend on.
        list = "[{\"material\":[" + m("a", 0) + "," + m("b", 0) + "," + m("c", 1) + "]}]";
    }

    String m(String n, int hot) {
        String url = "http://x/" + n;
        return "{\"name\":\"" + n + "\",\"bigImg\":\"" + url + ".png\",\"materialUrl\":\"" + url + ".zip\",\"is_hot\":" + hot + "}";
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        if (prev == null) System.clearProperty(API);
        else System.setProperty(API, prev);
    }

    /**
     * The host activity only provides a context to call start() from; its next started intent
     * carries the extras into the detail page.
     */
    void open(int type, int index) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WallpaperDetailActivity.start(host, type, 0, index, false);
        controller = Robolectric.buildActivity(WallpaperDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        a = controller.get();
        b = (ActivityWallpaperDetailBinding) a.binding;
        bar = b.layoutBottom;
        // An empty list makes the page finish instead of showing a material, so either outcome
        // ends the wait.
        waitFor(() -> a.currentMaterial != null || a.isFinishing());
        settle();
    }

    /**
     * Polls for up to 10 seconds of real time, parking 10 ms and draining the main looper on each
     * pass. The final assert fails the test if the condition never became true.
     */
    void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            LockSupport.parkNanos(10_000_000);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    void settle() {
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(250));
    }

    /**
     * Writes a one-character file at the path the manager uses for m, so the page treats m as
     * already downloaded without any transfer.
     */
    void download(WallPaperMaterial m) {
        FileIOUtils.writeFileFromString(MaterialDownloadManager.getFilePath(m), "x");
    }

    /**
     * Returns the drawable resource the download button's background was inflated from, which
     * tells the downloading and apply looks apart.
     */
    int look() {
        return shadowOf(bar.btnDownload.getBackground()).getCreatedFromResId();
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

    /**
     * Returns null when no dialog is showing, so a closed dialog can be checked with assertNull.
     */
    View inDialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.findViewById(id) : null;
    }

    @Test
    public void opensAndSwipes() {
        // Index 1 of the list is "b": a type 2 page hides the glitter edit button, and b is not
        // hot.
        open(2, 1);
        assertEquals("b", a.currentMaterial.getName());
        assertEquals(View.INVISIBLE, bar.ivGlitterEdit.getVisibility());
        assertEquals(View.GONE, bar.ivHot.getVisibility());
        // c is changed on the adapter's own object and written to disk before the swipe, so the
        // bar must show favorite, hot and apply for page 2.
        WallPaperMaterial c = a.adapter.getMaterial(2);
        c.setFavorite(true);
        download(c);
        swipe(2);
        assertTrue(bar.ivFavorite.isSelected());
        assertEquals(View.VISIBLE, bar.ivHot.getVisibility());
        assertEquals(R.drawable.apply, look());
        // Glide stores its view target in this tag; its model field holds the URL being loaded
        // into the background.
        Object glide = b.ivBackground.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        assertEquals(c.getBigImg(), ReflectionHelpers.getField(glide, "model"));
        // An empty list gives the new page nothing to show, so it must finish.
        list = "[]";
        open(3, 0);
        assertTrue(a.isFinishing());
    }

    @Test
    public void favorite() {
        open(2, 0);
        // Holds the latest favorites list as JSON; the observer rewrites it on every change.
        String[] favorites = {""};
        MaterialInitializer.getInstance().favoriteMaterials.observeForever(l -> favorites[0] = GsonUtils.toJson(l));
        View fav = bar.ivFavorite;
        // Two clicks in a row leave the icon selected, so the second click does not undo the
        // first. After a 250 ms pause, a third click does unfavorite.
        fav.performClick();
        fav.performClick();
        assertTrue(fav.isSelected());
        waitFor(() -> favorites[0].contains("\"a\""));
        LockSupport.parkNanos(250_000_000);
        fav.performClick();
        assertFalse(fav.isSelected());
        waitFor(() -> !favorites[0].contains("\"a\""));
    }

    @Test
    public void shareAndBack() {
        open(2, 0);
        click(b.layoutTop.ivShare);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        click(b.layoutTop.ivBack);
        // Destroying the page must remove it from the download manager's listeners.
        controller.pause().stop().destroy();
        assertFalse(MaterialDownloadManager.Holder.INSTANCE.listeners.contains(a));
    }

    @Test
    public void buttonNotDownloaded() {
        open(2, 0);
        // Material a is not downloaded, so the button opens the download page and hands over the
        // same material object.
        click(bar.btnDownload);
        assertEquals(WallpaperDownloadActivity.class.getName(), started());
        assertSame(a.currentMaterial, WallpaperDownloadActivity.pendingMaterial);
        // Page 2 holds the hot material c; its button opens a confirm dialog. Cancel closes it,
        // while confirm shows the reward-ad toast and starts nothing.
        swipe(2);
        click(bar.btnDownload);
        click(inDialog(R.id.btn_cancel));
        assertNull(inDialog(R.id.btn_cancel));
        click(bar.btnDownload);
        click(inDialog(R.id.btn_confirm));
        assertEquals(a.getString(R.string.reward_ad_not_available), ShadowToast.getTextOfLatestToast());
        assertNull(started());
    }

    @Test
    public void buttonDownloaded() {
        // With the file on disk, the button opens the dialog that offers the home and lock screen
        // choice.
        open(3, 0);
        download(a.currentMaterial);
        click(bar.btnDownload);
        assertNotNull(inDialog(R.id.home_lock_screen));
    }

    @Test
    public void edit() {
        // On a type 1 page, edit opens the glitter page whether or not the file is downloaded, and
        // so does the download button on page 1. On a type 2 page, edit only shows a toast.
        String glitter = WallpaperGlitterDetailNoAnimActivity.class.getName();
        open(1, 0);
        assertEquals(View.VISIBLE, bar.ivGlitterEdit.getVisibility());
        click(bar.ivGlitterEdit);
        assertEquals(glitter, started());
        download(a.currentMaterial);
        click(bar.ivGlitterEdit);
        assertEquals(glitter, started());
        assertSame(a.currentMaterial, WallpaperGlitterDetailNoAnimActivity.pendingMaterial);
        swipe(1);
        click(bar.btnDownload);
        assertEquals(glitter, started());
        open(2, 0);
        download(a.currentMaterial);
        click(bar.ivGlitterEdit);
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(started());
    }

    @Test
    public void progressAndResult() {
        open(2, 0);
        String url = a.currentMaterial.getMaterialUrl();
        MaterialDownloadManager manager = MaterialDownloadManager.Holder.INSTANCE;
        click(bar.btnDownload);
        Intent downloadPage = shadowOf(a).getNextStartedActivity();
        // Progress and failure are pushed straight to the registered listeners. The button shows
        // "45%", then returns to the downloading look after the failure.
        manager.listeners.forEach(l -> l.onDownloadProgress(url, 45));
        assertEquals("45%", bar.btnDownload.getText().toString());
        manager.listeners.forEach(l -> l.onDownloadFailed(url));
        assertEquals(R.drawable.downloading, look());
        // After the failure nothing is in flight, so a new download starts; the ".zip" GET then
        // completes it and the button switches to apply.
        assertTrue(MaterialDownloadManager.startDownload(a.currentMaterial));
        waitFor(() -> look() == R.drawable.apply);
        // Returning RESULT_OK from the download page must open the dialog with the home screen
        // option.
        shadowOf(a).receiveResult(downloadPage, Activity.RESULT_OK, null);
        settle();
        assertNotNull(inDialog(R.id.home_screen));
    }

    @Test
    public void sensorEvents() {
        // The rotation sensor is added before open(), so the page can find and register for it
        // while starting.
        ShadowSensorManager sm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        sm.addSensor(sensor);
        open(2, 0);
        // currentHolder follows the visible page, so the image views of page 0 and page 1 are
        // captured before and after the swipe.
        View page0 = a.adapter.currentHolder.binding.lwpView.imageView;
        swipe(1);
        View page1 = a.adapter.currentHolder.binding.lwpView.imageView;
        SensorEvent tilt = SensorEventBuilder.newBuilder(sensor, new float[] {.5f, .5f, 0, 1, 0}).build();
        sm.sendSensorEventToListeners(tilt);
        // Only the current page's image moves, by 10 px for this event; page 0 stays at 0.
        assertEquals(10f, page1.getTranslationX(), .01f);
        assertEquals(0f, page0.getTranslationX(), .01f);
        // Once paused, the page no longer reacts, so the same event leaves the reset translation
        // at 0.
        controller.pause();
        page1.setTranslationX(0);
        sm.sendSensorEventToListeners(tilt);
        assertEquals(0f, page1.getTranslationX(), .01f);
    }
}
