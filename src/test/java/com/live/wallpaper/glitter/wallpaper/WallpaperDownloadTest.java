package com.live.wallpaper.glitter.wallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.live.wallpaper.glitter.wallpaper.data.config.WallpaperConfig;
import com.live.wallpaper.glitter.wallpaper.data.model.WallPaperMaterial;
import com.live.wallpaper.glitter.wallpaper.databinding.ActivityWallpaperDetailBinding;
import com.live.wallpaper.glitter.wallpaper.databinding.ActivityWallpaperDownloadBinding;
import com.live.wallpaper.glitter.wallpaper.download.MaterialDownloadManager;
import com.live.wallpaper.glitter.wallpaper.engine.glitter.HomeWallpaperState;
import com.live.wallpaper.glitter.wallpaper.helper.DownloadObserver;
import com.live.wallpaper.glitter.wallpaper.repository.MaterialRepository;
import com.live.wallpaper.glitter.wallpaper.ui.activity.WallpaperDetailActivity;
import com.live.wallpaper.glitter.wallpaper.ui.activity.WallpaperDownloadActivity;
import com.live.wallpaper.neon.wallpaper.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okio.Buffer;
import okhttp3.mockwebserver.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperDownloadTest {
    static final byte[] FILE = new byte[40_000];
    static volatile boolean serve;
    static String list;
    MockWebServer server;
    String prev;

    /** Serves the list on POST and FILE (slowly) on /files/ while serve is on. */
    static MockWebServer startServer() throws Exception {
        serve = true;
        MaterialDownloadManager.Holder.INSTANCE.listeners.clear();
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                if (r.getMethod().equals("POST")) return new MockResponse().setBody(list);
                return !serve ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setBody(new Buffer().write(FILE)).throttleBody(8192, 20, TimeUnit.MILLISECONDS);
            }
        });
        server.start();
        System.setProperty("wallpaper.api.base", server.url("/").toString());
        return server;
    }

    static String json(String name) {
        return "{\"name\":\"" + name + "\",\"bigImg\":\"file:///none.png\",\"materialUrl\":\"https://m1.wallpaper-api.example/files/" + name + System.nanoTime() + ".jpg\",\"is_hot\":0}";
    }

    static WallPaperMaterial material(String name, int type) {
        WallPaperMaterial m = GsonUtils.fromJson(json(name), WallPaperMaterial.class);
        m.setType(type);
        return m;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Records, for each callback, the button text the pages have just written. */
    static class Seen implements DownloadObserver.Listener {
        final List<String> events = new ArrayList<>();
        final TextView button;

        Seen(TextView button) {
            this.button = button;
            MaterialDownloadManager.Holder.INSTANCE.listeners.add(this);
        }

        public void onDownloadProgress(String url, int percent) {
            events.add(button.getText().toString());
        }

        public void onDownloadFailed(String url) {
            events.add("failed");
        }

        public void onDownloadSuccess(String url) {
            events.add("success");
        }
    }

    @Before
    public void setUp() throws Exception {
        prev = System.getProperty("wallpaper.api.base");
        server = startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        if (prev == null) System.clearProperty("wallpaper.api.base");
        else System.setProperty("wallpaper.api.base", prev);
    }

    static ActivityController<WallpaperDownloadActivity> open(WallPaperMaterial m) {
        WallpaperDownloadActivity.pendingMaterial = m;
        return Robolectric.buildActivity(WallpaperDownloadActivity.class).setup();
    }

    static int look(TextView button) {
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    @Test
    public void downloadsAtOnceThenAppliesOnTap() throws Exception {
        WallPaperMaterial m = material("a", 2);
        WallpaperDownloadActivity a = open(m).get();
        ActivityWallpaperDownloadBinding b = (ActivityWallpaperDownloadBinding) a.binding;
        assertEquals(a.getString(R.string.download), b.topBar.title.getText().toString());
        assertSame(m, b.previewView.material);
        assertTrue(MaterialDownloadManager.isDownloading(m));
        Seen seen = new Seen(b.bottomBar.layoutDownload);
        waitFor(() -> seen.events.contains("success"));
        assertTrue(seen.events.size() > 3);
        assertTrue(seen.events.contains("100%"));
        assertEquals(R.drawable.apply, look(b.bottomBar.layoutDownload));
        assertArrayEquals(FILE, Files.readAllBytes(new File(MaterialDownloadManager.getFilePath(m)).toPath()));

        b.bottomBar.layoutDownload.performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertSame(m, HomeWallpaperState.getInstance().material);
        assertSame(HomeWallpaperState.getInstance(), MaterialRepository.Holder.INSTANCE.homeWallpaper.getValue());
        assertEquals(MaterialDownloadManager.getFilePath(m), WallpaperConfig.getGlitterConfig().filePath);
        assertEquals(2, WallpaperConfig.getGlitterConfig().wallpaperType);
    }

    @Test
    public void withoutMaterialToastsAndCloses() {
        WallpaperDownloadActivity a = open(null).get();
        assertTrue(a.isFinishing());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void failedDownloadGoesIdleAndTapRetriesOnce() throws Exception {
        serve = false;
        WallPaperMaterial m = material("c", 3);
        WallpaperDownloadActivity a = open(m).get();
        TextView button = ((ActivityWallpaperDownloadBinding) a.binding).bottomBar.layoutDownload;
        Seen seen = new Seen(button);
        waitFor(() -> seen.events.contains("failed"));
        assertFalse(MaterialDownloadManager.isDownloaded(m) || MaterialDownloadManager.isDownloading(m));
        assertEquals(R.drawable.downloading, look(button));
        assertEquals(0, new File(MaterialDownloadManager.getFilePath(m)).getParentFile().list().length);

        System.setProperty("wallpaper.api.base", "http://127.0.0.1:1/");
        button.performClick();
        waitFor(() -> seen.events.size() == 2);
        assertEquals("failed", seen.events.get(1));

        System.setProperty("wallpaper.api.base", server.url("/").toString());
        serve = true;
        button.performClick();
        assertTrue(MaterialDownloadManager.isDownloading(m));
        button.performClick();
        assertFalse(MaterialDownloadManager.startDownload(m));
        waitFor(() -> seen.events.contains("success"));
        assertEquals(2, server.getRequestCount());
        assertEquals(R.drawable.apply, look(button));
    }

    @Test
    public void detailPageSeesTheSameProgress() throws Exception {
        list = "[{\"material\":[" + json("d") + "]}]";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WallpaperDetailActivity.start(host, 2, 0, 0, false);
        WallpaperDetailActivity detail = Robolectric.buildActivity(WallpaperDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> detail.currentMaterial != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TextView detailButton = ((ActivityWallpaperDetailBinding) detail.binding).layoutBottom.btnDownload;
        detailButton.performClick();

        WallpaperDownloadActivity a = Robolectric.buildActivity(WallpaperDownloadActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertSame(detail.currentMaterial, a.material);
        Seen inDetail = new Seen(detailButton);
        Seen inDownload = new Seen(((ActivityWallpaperDownloadBinding) a.binding).bottomBar.layoutDownload);
        waitFor(() -> inDetail.events.contains("success"));
        assertEquals(inDownload.events, inDetail.events);
        assertTrue(inDetail.events.contains("100%"));
        assertEquals(R.drawable.apply, look(detailButton));
    }

    @Test
    public void leavingThePageRemovesItsListener() throws Exception {
        WallPaperMaterial m = material("e", 2);
        ActivityController<WallpaperDownloadActivity> controller = open(m);
        WallpaperDownloadActivity a = controller.get();
        ((ActivityWallpaperDownloadBinding) a.binding).topBar.back.performClick();
        controller.pause().stop().destroy();
        assertFalse(MaterialDownloadManager.Holder.INSTANCE.listeners.contains(a));
        TextView button = ((ActivityWallpaperDownloadBinding) a.binding).bottomBar.layoutDownload;
        Seen seen = new Seen(new TextView(a));
        waitFor(() -> seen.events.contains("success"));
        assertEquals("", button.getText().toString());
    }
}
