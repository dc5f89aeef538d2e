/*
 * Glide bitmap transformation that shrinks the source by sampling and then applies a separable box
 * blur. transform draws the scaled copy into a pooled bitmap and runs blurRows twice. The first
 * pass blurs rows and writes them transposed, so the second pass over that transposed image blurs
 * the original columns and transposes the result back. key drives both Glide's disk cache key and
 * equality, so instances with the same radius and sampling share cached results.
 */
package com.live.wallpaper.glitter.wallpaper.ui.image.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/** Scales the bitmap down by sampling, then box-blurs it with radius. */
public class BlurTransformation extends BitmapTransformation {

    private final String key;
    private final int radius;
    private final float sampling;

    public BlurTransformation(int radius, float sampling) {
        this.radius = radius;
        this.sampling = sampling;
        key = "BlurTransformation" + radius + "_" + sampling;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source, int outWidth, int outHeight) {
        // Each side is at least 1 px. A 1080 x 1920 source at sampling 0.25 becomes 270 x 480, and
        // the result stays that size.
        int w = Math.max(1, (int) (source.getWidth() * sampling));
        int h = Math.max(1, (int) (source.getHeight() * sampling));
        Bitmap bitmap = pool.get(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale((float) w / source.getWidth(), (float) h / source.getHeight());
        // Filtering smooths the downscale before the blur runs.
        canvas.drawBitmap(source, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        blurRows(pixels, temp, w, h);
        blurRows(temp, pixels, h, w);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Averages each row of in (w x h) over 2 * radius + 1 pixels, written transposed into out (h x w). */
    private void blurRows(int[] in, int[] out, int w, int h) {
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int[] sum = new int[4];
            // Builds the window for x = 0 with edge pixels repeated. With radius 2 it sums in[0]
            // three times, plus in[1] and in[2].
            for (int i = -radius; i <= radius; i++) {
                add(sum, in[row + Math.min(Math.max(i, 0), w - 1)], 1);
            }
            for (int x = 0; x < w; x++) {
                int color = 0;
                for (int c = 0; c < 4; c++) {
                    // Channels are averaged in A, R, G, B order and shifted back into one int.
                    color = color << 8 | sum[c] / (2 * radius + 1);
                }
                out[x * h + y] = color;
                // Slides the window one step by adding the pixel entering at x + radius + 1 and
                // dropping the one at x - radius, both clamped to the row. Each pixel therefore
                // costs the same whatever the radius.
                add(sum, in[row + Math.min(x + radius + 1, w - 1)], 1);
                add(sum, in[row + Math.max(x - radius, 0)], -1);
            }
        }
    }

    private static void add(int[] sum, int color, int sign) {
        for (int c = 0; c < 4; c++) {
            // c = 0 takes bits 24 to 31 (alpha), down to c = 3, which takes bits 0 to 7 (blue).
            sum[c] += sign * (color >>> (24 - 8 * c) & 0xFF);
        }
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(key.getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        // Compares the same key that is fed to the digest, so equal transformations also produce
        // equal cache keys.
        return o instanceof BlurTransformation && key.equals(((BlurTransformation) o).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
