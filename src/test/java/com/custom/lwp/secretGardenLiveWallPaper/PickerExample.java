/*
 * Plays the wallpaper in Robolectric the way a picker would: it finds the service, describes it,
 * and stores the fps and size taken from the system properties, falling back to the defaults. It
 * then binds the engine to a 480x800 surface, runs one simulated second and prints the frames
 * drawn. The show and drawn helpers are shared with the other tests.
 */
package com.custom.lwp.secretGardenLiveWallPaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

/** Plays the wallpaper picker: lists the wallpaper, binds it, shows it on a 480x800 surface for one second. */
@RunWith(RobolectricTestRunner.class)
public class PickerExample {
    @Test
    public void play() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager packageManager = context.getPackageManager();
        // GET_META_DATA is needed so WallpaperInfo can read the wallpaper's metadata; the first
        // matching service is used.
        ResolveInfo service = packageManager.queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
        WallpaperInfo info = new WallpaperInfo(context, service);
        System.out.println(info.loadLabel(packageManager) + ": " + info.loadDescription(packageManager));
        // Stored before show, so the engine's onCreate reads these values.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("fps", System.getProperty("fps", "" + SecretGardenWallpaper.DEFAULT_FPS))
                .putString("size", System.getProperty("size", SecretGardenWallpaper.DEFAULT_SIZE)).apply();
        WallpaperService.Engine engine = show(480, 800);
        // Idling the main looper runs the drawFrame posts that fall due in that simulated second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawn(engine).forEach(System.out::println);
    }

    /** Binds SecretGardenWallpaper and makes its engine visible on a surface, as the host does. */
    static WallpaperService.Engine show(int width, int height) throws Exception {
        WallpaperService.Engine engine = Robolectric.setupService(SecretGardenWallpaper.class).onCreateEngine();
        Field drawingAllowed = WallpaperService.Engine.class.getDeclaredField("mDrawingAllowed");
        drawingAllowed.setAccessible(true);
        drawingAllowed.setBoolean(engine, true); // the host has given the wallpaper its surface
        SurfaceHolder holder = engine.getSurfaceHolder();
        // Same order as the host: create, surface created, size, then visible, so the first frame
        // already knows the width and height.
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, 0, width, height);
        engine.onVisibilityChanged(true);
        return engine;
    }

    /** Each frame drawn so far on the engine's surface with its rectangle, e.g. "n01 at (0,0) with height=800 and width=480". */
    static List<String> drawn(WallpaperService.Engine engine) {
        // Locks and immediately posts the holder's canvas only to read what has been recorded on
        // it; nothing is drawn here.
        Canvas canvas = engine.getSurfaceHolder().lockCanvas();
        engine.getSurfaceHolder().unlockCanvasAndPost(canvas);
        List<String> frames = new ArrayList<>();
        // Pulls each bitmap name and its rectangle from the visualized canvas; the lazy .*? stops
        // at the first width= after each frame name.
        Matcher frame = Pattern.compile("drawable/(n\\d+ at .*?width=\\d+)").matcher(ShadowCanvas.visualize(canvas));
        while (frame.find()) {
            frames.add(frame.group(1));
        }
        return frames;
    }
}
