/*
 * A WallpaperService whose engine draws a single bitmap. Each draw reads the current live config
 * from WallpaperConfigManager, decodes its filePath only when the path differs from the cached one
 * or no bitmap is cached, and scales the bitmap center-crop onto a black canvas. Drawing happens
 * on surface changes and whenever the wallpaper becomes visible, so a new config appears at the
 * next of those events.
 */
package com.live.wallpaper.glitter.wallpaper.wallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.live.wallpaper.glitter.wallpaper.data.config.WallpaperConfig;
import com.live.wallpaper.glitter.wallpaper.manager.WallpaperConfigManager;

/**
 * The live wallpaper service. Stand-in for the GL renderer, which is not rebuilt: the engine
 * draws the live config's image file, scaled to fill its surface, when the surface changes and
 * when it becomes visible.
 */
public class AndroidWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        // Each engine keeps its own cached path and bitmap.
        return new ImageEngine();
    }

    private class ImageEngine extends Engine {
        /**
         * Bitmap filtering smooths the image when it is scaled.
         */
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        /**
         * The file the cached bitmap was decoded from. Decoding runs again only when the path
         * changes or the bitmap is null.
         */
        private String path;
        private Bitmap bitmap;

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            draw(holder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Becoming hidden draws nothing; the last frame stays on the surface.
            if (visible) {
                draw(getSurfaceHolder());
            }
        }

        private void draw(SurfaceHolder holder) {
            WallpaperConfig config = WallpaperConfigManager.Holder.INSTANCE.liveConfig.getValue();
            String file = config == null ? null : config.filePath;
            // A failed decode leaves bitmap null, so the next draw tries the same file again.
            if (file != null && (bitmap == null || !file.equals(path))) {
                path = file;
                bitmap = BitmapFactory.decodeFile(file);
            }
            Canvas canvas = holder.lockCanvas();
            // lockCanvas gives null when the surface is not ready; returning here avoids posting a
            // canvas that was never locked.
            if (canvas == null) {
                return;
            }
            // Clears the previous frame. When there is no configured file or the decode failed,
            // the wallpaper stays plain black; the file null check below also stops a stale cached
            // bitmap from being drawn.
            canvas.drawColor(Color.BLACK);
            if (file != null && bitmap != null) {
                // Taking the larger ratio makes the bitmap cover the whole canvas (center-crop).
                // For example, an 8x8 canvas and a 4x2 bitmap give scale max(2, 4) = 4, a 16x8
                // image, and a translation of (-4, 0), so 4 pixels are cropped from each side.
                float scale = Math.max((float) canvas.getWidth() / bitmap.getWidth(), (float) canvas.getHeight() / bitmap.getHeight());
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                matrix.postTranslate((canvas.getWidth() - bitmap.getWidth() * scale) / 2, (canvas.getHeight() - bitmap.getHeight() * scale) / 2);
                canvas.drawBitmap(bitmap, matrix, paint);
            }
            holder.unlockCanvasAndPost(canvas);
        }
    }
}
