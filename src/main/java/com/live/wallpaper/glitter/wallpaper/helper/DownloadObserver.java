/*
 * Callbacks that MaterialDownloadManager sends on the main thread, each keyed by the material URL.
 */
package com.live.wallpaper.glitter.wallpaper.helper;

public interface DownloadObserver {

    interface Listener {
        void onDownloadProgress(String url, int percent);

        void onDownloadFailed(String url);

        void onDownloadSuccess(String url);
    }
}
