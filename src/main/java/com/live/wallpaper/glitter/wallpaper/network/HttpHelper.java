package com.live.wallpaper.glitter.wallpaper.network;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpHelper {
    public static final HttpHelper instance = new HttpHelper();
    public final OkHttpClient client = new OkHttpClient();

    /**
     * Puts the scheme, host and port of the system property wallpaper.api.base (when set) on the
     * URL, so the app reaches the API stand-in or a test server.
     */
    public static String resolve(String url) {
        String base = System.getProperty("wallpaper.api.base");
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        HttpUrl baseUrl = base == null || base.isEmpty() ? null : HttpUrl.parse(base);
        if (httpUrl == null || baseUrl == null) {
            return url;
        }
        return httpUrl.newBuilder().scheme(baseUrl.scheme()).host(baseUrl.host()).port(baseUrl.port()).build().toString();
    }

    /** Returns the answer's body, or null when the URL is not valid or the answer is not 2xx. */
    public String post(String url, RequestBody body) throws IOException {
        HttpUrl httpUrl = HttpUrl.parse(resolve(url));
        if (httpUrl == null) {
            return null;
        }
        try (Response response = client.newCall(new Request.Builder().url(httpUrl).post(body).build()).execute()) {
            return response.isSuccessful() ? response.body().string() : null;
        }
    }
}
