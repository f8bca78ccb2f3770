/*
 * Animates a looped sequence of drawable frames on the wallpaper surface, scaled to a percent of
 * the surface and centred. The engine reads fps and size from the default SharedPreferences when
 * it is created and again on every change. It records the surface size and drives drawing through
 * a main-looper Handler that reposts drawFrame after each frame. Becoming visible draws at once,
 * while hiding, losing the surface or being destroyed removes the pending post.
 */
package com.custom.lwp.secretGardenLiveWallPaper;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/** The live wallpaper: loops the garden frames n01 … n300 at the frame rate and picture size that are set. */
public class SecretGardenWallpaper extends WallpaperService {
    static final int FRAMES = 300;
    static final int DEFAULT_FPS = 15;
    static final String DEFAULT_SIZE = "100";

    @Override
    public Engine onCreateEngine() {
        return new GardenEngine();
    }

    /** An fps setting as frames a second; empty, not a whole number or below 1 gives the default. */
    static int framesPerSecond(String value) {
        try {
            int fps = Integer.parseInt(value);
            // Zero or negative rates fall back, so the later 1000 / fps never divides by zero: "0"
            // gives 15. A null value also lands in the catch, because Integer.parseInt(null)
            // throws NumberFormatException.
            return fps < 1 ? DEFAULT_FPS : fps;
        } catch (NumberFormatException e) {
            return DEFAULT_FPS;
        }
    }

    class GardenEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Kept in a field so removeCallbacks is handed the same Runnable instance that postDelayed
         * queued; a fresh method reference would not match.
         */
        private final Runnable drawFrame = this::drawFrame;
        private SharedPreferences preferences;
        private int fps;
        private int size;
        private int width;
        private int height;
        /**
         * Index 0 to 299, added to R.drawable.n01 to pick the frame's resource id.
         */
        private int frame;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            preferences = PreferenceManager.getDefaultSharedPreferences(SecretGardenWallpaper.this);
            preferences.registerOnSharedPreferenceChangeListener(this);
            // Loads both values before the first draw; the key is ignored, so every later change
            // reloads both.
            onSharedPreferenceChanged(preferences, null);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            fps = framesPerSecond(prefs.getString("fps", null));
            // A percent of the surface: "100" fills it and "50" uses half of each side.
            size = Integer.parseInt(prefs.getString("size", DEFAULT_SIZE));
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            this.width = width;
            this.height = height;
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                // Draws immediately, and that draw schedules the next, which starts the loop
                // again.
                drawFrame();
            } else {
                handler.removeCallbacks(drawFrame);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            handler.removeCallbacks(drawFrame);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            handler.removeCallbacks(drawFrame);
            preferences.unregisterOnSharedPreferenceChangeListener(this);
        }

        private void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                canvas.drawColor(Color.BLACK);
                // Assumes the drawable ids run consecutively from n01 in frame order. A new bitmap
                // is decoded for each frame.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.n01 + frame);
                // With a 480x800 surface and size 50, w is 240 and h is 400, so left = (480-240)/2
                // = 120 and top = (800-400)/2 = 200.
                int w = width * size / 100;
                int h = height * size / 100;
                int left = (width - w) / 2;
                int top = (height - h) / 2;
                canvas.drawBitmap(bitmap, null, new Rect(left, top, left + w, top + h), null);
                holder.unlockCanvasAndPost(canvas);
                // Recycled only after the canvas is posted, since each frame decodes its own
                // bitmap.
                bitmap.recycle();
            }
            // Advances even when no canvas was available; 299 wraps to 0.
            frame = (frame + 1) % FRAMES;
            // Keeps at most one pending draw, so a draw started by visibility while one is queued
            // does not double the rate.
            handler.removeCallbacks(drawFrame);
            // Integer milliseconds: 15 fps gives 66 ms and 100 fps gives 10 ms.
            handler.postDelayed(drawFrame, 1000 / fps);
        }
    }
}
