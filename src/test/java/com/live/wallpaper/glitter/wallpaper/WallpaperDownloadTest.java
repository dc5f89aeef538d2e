package com.live.wallpaper.glitter.wallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.live.wallpaper.glitter.wallpaper.data.config.WallpaperConfig;
import com.live.wallpaper.glitter.wallpaper.data.model.WallPaperMaterial;
import com.live.wallpaper.glitter.wallpaper.databinding.*;
import com.live.wallpaper.glitter.wallpaper.download.MaterialDownloadManager;
import com.live.wallpaper.glitter.wallpaper.engine.glitter.HomeWallpaperState;
import com.live.wallpaper.glitter.wallpaper.helper.DownloadObserver;
import com.live.wallpaper.glitter.wallpaper.repository.MaterialRepository;
import com.live.wallpaper.glitter.wallpaper.ui.activity.*;
import com.live.wallpaper.neon.wallpaper.R;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.*;
import okio.Buffer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperDownloadTest {
    static final byte[] FILE = new byte[40_000];
    static volatile boolean serve;
    static String list, prev;
    static MockWebServer server;

    /** The list on POST, FILE slowly on GET while serve is on. */
    @Before
    public void startServer() throws Exception {
        serve = true;
        MaterialDownloadManager.Holder.INSTANCE.listeners.clear();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                if (r.getMethod().equals("POST")) return new MockResponse().setBody(list);
                return !serve ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setBody(new Buffer().write(FILE)).throttleBody(4096, 40, TimeUnit.MILLISECONDS);
            }
        });
        server.start();
        prev = System.getProperty("wallpaper.api.base");
        System.setProperty("wallpaper.api.base", server.url("/").toString());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
        if (prev == null) System.clearProperty("wallpaper.api.base");
        else System.setProperty("wallpaper.api.base", prev);
    }

    static String json(String name) {
        return "{\"name\":\"" + name + "\",\"bigImg\":\"file:///none.png\",\"materialUrl\":\"https://m1.wallpaper-api.example/" + name + System.nanoTime() + ".jpg\",\"is_hot\":0}";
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

    static int look(TextView button) {
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    /** Records each callback; on progress, the text the pages have just put on button. */
    static class Seen implements DownloadObserver.Listener {
        final List<String> events = new ArrayList<>();
        TextView button;

        Seen() {
            MaterialDownloadManager.Holder.INSTANCE.listeners.add(this);
        }

        void watch(TextView b) {
            button = b;
            MaterialDownloadManager.Holder.INSTANCE.listeners.remove(this);
            MaterialDownloadManager.Holder.INSTANCE.listeners.add(this);
        }

        public void onDownloadProgress(String url, int percent) {
            events.add(button == null ? "?" : button.getText().toString());
        }

        public void onDownloadFailed(String url) {
            events.add("failed");
        }

        public void onDownloadSuccess(String url) {
            events.add("success");
        }
    }

    static ActivityController<WallpaperDownloadActivity> open(WallPaperMaterial m) {
        WallpaperDownloadActivity.pendingMaterial = m;
        return Robolectric.buildActivity(WallpaperDownloadActivity.class).setup();
    }

    static TextView button(Activity a) {
        return ((ActivityWallpaperDownloadBinding) ((WallpaperDownloadActivity) a).binding).bottomBar.layoutDownload;
    }

    @Test
    public void downloadsAtOnceThenAppliesOnTap() throws Exception {
        WallPaperMaterial m = material("a", 2);
        Seen seen = new Seen();
        WallpaperDownloadActivity a = open(m).get();
        ActivityWallpaperDownloadBinding b = (ActivityWallpaperDownloadBinding) a.binding;
        assertEquals(a.getString(R.string.download), b.topBar.title.getText().toString());
        assertSame(m, b.previewView.material);
        assertTrue(MaterialDownloadManager.isDownloading(m));
        seen.watch(button(a));
        waitFor(() -> seen.events.contains("success"));
        assertTrue(seen.events.contains("50%") && seen.events.contains("100%"));
        assertEquals(R.drawable.apply, look(button(a)));
        assertArrayEquals(FILE, Files.readAllBytes(new File(MaterialDownloadManager.getFilePath(m)).toPath()));

        button(a).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        assertSame(m, HomeWallpaperState.getInstance().material);
        assertSame(HomeWallpaperState.getInstance(), MaterialRepository.Holder.INSTANCE.homeWallpaper.getValue());
        assertEquals(MaterialDownloadManager.getFilePath(m), WallpaperConfig.getGlitterConfig().filePath);
        assertEquals(2, WallpaperConfig.getGlitterConfig().wallpaperType);
    }

    @Test
    public void withoutMaterialToastsAndCloses() {
        assertTrue(open(null).get().isFinishing());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void failedDownloadGoesIdleAndTapRetriesOnce() throws Exception {
        serve = false;
        WallPaperMaterial m = material("c", 3);
        Seen seen = new Seen();
        TextView button = button(open(m).get());
        waitFor(() -> seen.events.contains("failed"));
        assertFalse(MaterialDownloadManager.isDownloaded(m) || MaterialDownloadManager.isDownloading(m));
        assertEquals(R.drawable.downloading, look(button));

        System.setProperty("wallpaper.api.base", "http://127.0.0.1:1/");
        button.performClick();
        waitFor(() -> seen.events.size() == 2);
        System.setProperty("wallpaper.api.base", server.url("/").toString());
        serve = true;
        button.performClick();
        button.performClick();
        assertFalse(MaterialDownloadManager.startDownload(m));
        waitFor(() -> seen.events.contains("success"));
        assertEquals("failed", seen.events.get(1));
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
        TextView detailButton = ((ActivityWallpaperDetailBinding) detail.binding).layoutBottom.btnDownload;
        detailButton.performClick();

        Seen inDetail = new Seen(), inDownload = new Seen();
        Activity a = Robolectric.buildActivity(WallpaperDownloadActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        inDetail.watch(detailButton);
        inDownload.watch(button(a));
        waitFor(() -> inDetail.events.contains("success"));
        assertEquals(inDownload.events, inDetail.events);
        assertTrue(inDetail.events.contains("100%"));
        assertEquals(R.drawable.apply, look(detailButton));
    }

    @Test
    public void leavingThePageRemovesItsListener() throws Exception {
        Seen seen = new Seen();
        ActivityController<WallpaperDownloadActivity> controller = open(material("e", 2));
        WallpaperDownloadActivity a = controller.get();
        ((ActivityWallpaperDownloadBinding) a.binding).topBar.back.performClick();
        controller.pause().stop().destroy();
        assertFalse(MaterialDownloadManager.Holder.INSTANCE.listeners.contains(a));
        String text = button(a).getText().toString();
        waitFor(() -> seen.events.contains("success"));
        assertEquals(text, button(a).getText().toString());
    }
}
