/*
 * Robolectric tests for WallpaperDownloadActivity, which receives its material through the static
 * pendingMaterial field. The Server rule points the API property at a MockWebServer. That server
 * answers POST with list and other requests with a throttled 40,000-byte body, or 404 while serve
 * is false. The helpers waitFor, progressThenApply, material, open and button are static, and
 * WallpaperGlitterTest imports them along with Server. Tests follow the download button from
 * percentage text to the apply look, and check retry limits and how progress is shared with the
 * detail page.
 */
package com.live.wallpaper.glitter.wallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.live.wallpaper.glitter.wallpaper.data.model.WallPaperMaterial;
import com.live.wallpaper.glitter.wallpaper.databinding.*;
import com.live.wallpaper.glitter.wallpaper.download.MaterialDownloadManager;
import com.live.wallpaper.glitter.wallpaper.repository.MaterialRepository;
import com.live.wallpaper.glitter.wallpaper.ui.activity.*;
import com.live.wallpaper.neon.wallpaper.R;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.*;
import okio.Buffer;

import org.junit.*;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WallpaperDownloadTest {
    /**
     * At 4096 bytes every 80 ms, 40,000 bytes take about 10 chunks, roughly 800 ms, long enough
     * for a percentage to be seen before completion.
     */
    static final byte[] FILE = new byte[40_000];

    /** The API setting's server: list on POST, FILE (slowly, while serve is on) on GET. */
    static class Server extends ExternalResource {
        final MockWebServer web = new MockWebServer();
        /**
         * Read on the server's dispatch thread while the test thread changes it, hence volatile.
         */
        volatile boolean serve = true;
        String list, prev;

        Server() {
            web.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest r) {
                    return r.getMethod().equals("POST") ? new MockResponse().setBody(list) : !serve ? new MockResponse().setResponseCode(404)
                            : new MockResponse().setBody(new Buffer().write(FILE)).throttleBody(4096, 80, TimeUnit.MILLISECONDS);
                }
            });
        }

        @Override
        protected void before() {
            MaterialDownloadManager.Holder.INSTANCE.listeners.clear();
            // Keeps the earlier property value so after() can restore or clear it.
            prev = System.getProperty("wallpaper.api.base");
            System.setProperty("wallpaper.api.base", web.url("/").toString());
        }

        @Override
        protected void after() {
            try {
                web.shutdown();
            } catch (Exception ignored) {
            }
            if (prev == null) System.clearProperty("wallpaper.api.base");
            else System.setProperty("wallpaper.api.base", prev);
        }
    }

    @Rule
    public final Server server = new Server();

    static String json(String name) {
        // Appending System.nanoTime() gives every call a different material URL, so download state
        // or files left by another test never match.
        return "{\"name\":\"" + name + "\",\"bigImg\":\"file:///none.png\",\"materialUrl\":\"https://m1.wallpaper-api.example/" + name + System.nanoTime() + ".jpg\",\"is_hot\":0}";
    }

    static WallPaperMaterial material(String name, int type) {
        WallPaperMaterial m = GsonUtils.fromJson(json(name), WallPaperMaterial.class);
        m.setType(type);
        return m;
    }

    /**
     * Polls for up to 10 seconds of real time, sleeping 10 ms and draining the main looper each
     * pass; fails if the condition is still false.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits for the apply look; true if a percentage showed first. */
    static boolean progressThenApply(TextView button) throws InterruptedException {
        boolean[] shown = {false};
        // shown latches once any poll sees text ending in "%", even if that text is later
        // replaced. The loop ends only when the background is the apply drawable.
        waitFor(() -> (shown[0] |= button.getText().toString().endsWith("%"))
                & shadowOf(button.getBackground()).getCreatedFromResId() == R.drawable.apply);
        return shown[0];
    }

    static ActivityController<WallpaperDownloadActivity> open(WallPaperMaterial m) {
        // The page reads its material from this static field rather than from the intent, so the
        // field is set before the build.
        WallpaperDownloadActivity.pendingMaterial = m;
        return Robolectric.buildActivity(WallpaperDownloadActivity.class).setup();
    }

    static TextView button(Activity a) {
        return ((ActivityWallpaperDownloadBinding) ((WallpaperDownloadActivity) a).binding).bottomBar.layoutDownload;
    }

    @Test
    public void downloadsAtOnceThenAppliesOnTap() throws Exception {
        WallPaperMaterial m = material("a", 2);
        WallpaperDownloadActivity a = open(m).get();
        ActivityWallpaperDownloadBinding b = (ActivityWallpaperDownloadBinding) a.binding;
        assertEquals("Download", b.topBar.title.getText().toString());
        assertSame(m, b.previewView.material);
        assertTrue(MaterialDownloadManager.isDownloading(m));
        // The download starts as soon as the page opens, with no tap, and shows a percentage
        // before turning to apply.
        assertTrue(progressThenApply(button(a)));

        button(a).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        assertNotNull(MaterialRepository.Holder.INSTANCE.homeWallpaper.getValue());
    }

    @Test
    public void failedDownloadGoesIdleAndTapRetriesOnce() throws Exception {
        // With serve off the GET fails with 404, so the page ends idle with the downloading look
        // and nothing on disk.
        server.serve = false;
        WallPaperMaterial m = material("c", 3);
        TextView button = button(open(m).get());
        waitFor(() -> !MaterialDownloadManager.isDownloading(m));
        assertFalse(MaterialDownloadManager.isDownloaded(m));
        assertEquals(R.drawable.downloading, shadowOf(button.getBackground()).getCreatedFromResId());

        server.serve = true;
        // Two taps and a direct start all overlap one retry, and only the first starts anything.
        // The request count is 2: the failed attempt plus the single retry.
        button.performClick();
        button.performClick();
        assertFalse(MaterialDownloadManager.startDownload(m));
        assertTrue(progressThenApply(button));
        assertEquals(2, server.web.getRequestCount());
    }

    @Test
    public void detailSeesTheSameProgressAndLeftPageNoMore() throws Exception {
        // Only the detail page fetches the list; the download page below receives d through the
        // intent from the detail button.
        server.list = "[{\"material\":[" + json("d") + "]}]";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WallpaperDetailActivity.start(host, 2, 0, 0, false);
        WallpaperDetailActivity detail = Robolectric.buildActivity(WallpaperDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> detail.currentMaterial != null);
        TextView detailButton = ((ActivityWallpaperDetailBinding) detail.binding).layoutBottom.btnDownload;
        detailButton.performClick();
        ActivityController<WallpaperDownloadActivity> page = Robolectric.buildActivity(WallpaperDownloadActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        TextView button = button(page.get());
        waitFor(() -> button.getText().toString().endsWith("%"));
        // Both pages listen to the same manager, so they show the same percentage.
        assertEquals(button.getText().toString(), detailButton.getText().toString());

        ((ActivityWallpaperDownloadBinding) page.get().binding).topBar.back.performClick();
        page.pause().stop().destroy();
        assertFalse(MaterialDownloadManager.Holder.INSTANCE.listeners.contains(page.get()));
        String text = button.getText().toString();
        assertTrue(progressThenApply(detailButton));
        assertEquals(text, button.getText().toString());
    }
}
