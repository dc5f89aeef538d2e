/*
 * Fetches wallpaper material files over HTTP, starting a new background thread for each URL, into
 * a path derived from the URL under the app's files directory. A concurrent set of running URLs
 * stops a URL from being fetched twice at once and also backs isDownloading. Progress, success and
 * failure reach every registered listener through a main-looper Handler, so listeners run on the
 * main thread. apply hands a material to the shared HomeWallpaperState, which rewrites the glitter
 * config and publishes it.
 */
package com.live.wallpaper.glitter.wallpaper.download;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.util.Consumer;

import com.blankj.utilcode.util.Utils;
import com.live.wallpaper.glitter.wallpaper.data.model.WallPaperMaterial;
import com.live.wallpaper.glitter.wallpaper.engine.glitter.HomeWallpaperState;
import com.live.wallpaper.glitter.wallpaper.helper.DownloadObserver;
import com.live.wallpaper.glitter.wallpaper.network.HttpHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Request;
import okhttp3.Response;

/** Downloads material files into the app's files dir; listeners hear of every URL on the main thread. */
public class MaterialDownloadManager {

    /**
     * Holds the one instance, which is created the first time Holder is touched.
     */
    public static final class Holder {
        public static final MaterialDownloadManager INSTANCE = new MaterialDownloadManager();
    }

    /**
     * CopyOnWriteArrayList lets listeners be added or removed while post iterates over them on the
     * main thread, without a ConcurrentModificationException.
     */
    public final List<DownloadObserver.Listener> listeners = new CopyOnWriteArrayList<>();
    private final Set<String> running = ConcurrentHashMap.newKeySet();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The path is files/materials/<hex of url.hashCode()>_<last URL segment>, and the hash prefix
     * keeps two URLs that end in the same file name apart. It returns null for a null or empty
     * URL, which is how startDownload rejects a material that has no URL.
     */
    public static String getFilePath(WallPaperMaterial material) {
        String url = material.getMaterialUrl();
        return TextUtils.isEmpty(url) ? null : new File(Utils.getApp().getFilesDir(),
                "materials/" + Integer.toHexString(url.hashCode()) + "_" + Uri.parse(url).getLastPathSegment()).getPath();
    }

    public static boolean isDownloaded(WallPaperMaterial material) {
        String path = getFilePath(material);
        return path != null && new File(path).isFile();
    }

    public static boolean isDownloading(WallPaperMaterial material) {
        String url = material.getMaterialUrl();
        return url != null && Holder.INSTANCE.running.contains(url);
    }

    /** False when it cannot start: no URL, or already downloading. */
    public static boolean startDownload(WallPaperMaterial material) {
        String url = material.getMaterialUrl();
        String path = getFilePath(material);
        // Set.add returns false when the URL is already present, so a second start for a running
        // URL is refused atomically.
        if (path == null || !Holder.INSTANCE.running.add(url)) {
            return false;
        }
        new Thread(() -> Holder.INSTANCE.download(url, new File(path))).start();
        return true;
    }

    /**
     * HomeWallpaperState.apply publishes through LiveData.setValue, so this must run on the main
     * thread.
     */
    public static void apply(WallPaperMaterial material) {
        HomeWallpaperState.getInstance().material = material;
        HomeWallpaperState.getInstance().apply();
    }

    private void download(String url, File file) {
        // Written aside and renamed at the end, so a partial file never counts as downloaded.
        File temp = new File(file.getPath() + ".part");
        boolean ok = false;
        try (Response response = HttpHelper.instance.client.newCall(new Request.Builder().url(HttpHelper.resolve(url)).build()).execute()) {
            if (response.isSuccessful()) {
                // Creates the materials directory before the .part file is opened inside it.
                file.getParentFile().mkdirs();
                long total = response.body().contentLength();
                long done = 0;
                int last = -1;
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        // contentLength is -1 when the length is unknown, and then percent stays
                        // 0. Otherwise, for example, 8192 of 200000 bytes gives 8192 * 100 /
                        // 200000 = 4.
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        // Posting only when the percent changes caps progress callbacks at 101 per
                        // download of known length, instead of one per 8 KB chunk.
                        if (percent != last) {
                            last = percent;
                            post(l -> l.onDownloadProgress(url, percent));
                        }
                    }
                }
                ok = temp.renameTo(file);
            }
        } catch (Exception ignored) {
        }
        // Removes a leftover part file after a failure. After a successful rename, nothing is left
        // at this path.
        temp.delete();
        // Cleared before the result is posted, so a listener that checks isDownloading or starts
        // the URL again sees it as idle.
        running.remove(url);
        // ok is reassigned above, so the lambda needs this effectively final copy. Any exception
        // or non-2xx answer leaves it false and is reported as a failure.
        boolean success = ok;
        post(l -> {
            if (success) {
                l.onDownloadSuccess(url);
            } else {
                l.onDownloadFailed(url);
            }
        });
    }

    /**
     * Calls every listener inside one main-thread message. The Handler keeps messages in order, so
     * callbacks for a URL arrive in the order they were posted.
     */
    private void post(Consumer<DownloadObserver.Listener> call) {
        mainHandler.post(() -> {
            for (DownloadObserver.Listener listener : listeners) {
                call.accept(listener);
            }
        });
    }
}
