/*
 * Drives a bound engine through simulated time on the main looper and counts the frames it draws.
 * The tests cover looping order, stopping when hidden or destroyed, the frame rate with its
 * fallback, and scaling with a live size change.
 */
package com.custom.lwp.secretGardenLiveWallPaper;

import static android.os.Looper.getMainLooper;
import static com.custom.lwp.secretGardenLiveWallPaper.PickerExample.drawn;
import static com.custom.lwp.secretGardenLiveWallPaper.PickerExample.show;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * Writes use commit before show, so the engine's onCreate reads them; a later write reaches
     * the engine through its listener.
     */
    private final SharedPreferences settings =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /** How many frames the engine draws in the next {@code millis} ms. */
    private static int framesIn(WallpaperService.Engine engine, long millis) {
        int before = drawn(engine).size();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
        return drawn(engine).size() - before;
    }

    @Test
    public void loopsTheFramesInOrderWhileVisibleAndStopsWhenHiddenOrDestroyed() throws Exception {
        settings.edit().putString("fps", "100").commit();
        WallpaperService.Engine engine = show(480, 800);
        // At 100 fps the delay is 10 ms, so 3000 ms draws 300 frames beyond the one drawn by show.
        assertEquals(300, framesIn(engine, 3000));
        List<String> frames = drawn(engine);
        for (int i = 0; i < frames.size(); i++) {
            assertEquals(String.format("n%02d at (0,0) with height=800 and width=480", i % 300 + 1), frames.get(i));
        }
        // 301 frames in all: the 301st wraps back to n01, which matches i % 300 + 1 at i = 300.
        assertEquals(301, frames.size());

        engine.onVisibilityChanged(false);
        // Hiding left nothing queued on the looper.
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
        assertEquals(0, framesIn(engine, 1000));
        engine.onVisibilityChanged(true);
        // After 301 draws the frame index is 1, so showing again resumes with n02 and does not
        // restart at n01.
        assertEquals("n02 at (0,0) with height=800 and width=480", drawn(engine).get(301));
        engine.onDestroy();
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void drawsTheSetFramesASecondAndTheDefaultForAnEmptyOrTooLowRate() throws Exception {
        settings.edit().putString("fps", "5").commit();
        WallpaperService.Engine engine = show(480, 800);
        // 5 fps gives a 200 ms delay, so one second draws 5 frames.
        assertEquals(5, framesIn(engine, 1000));
        for (String rate : new String[] {"", "0"}) {
            settings.edit().putString("fps", rate).commit();
            framesIn(engine, 200); // the frame already scheduled at the old rate
            // Both "" and "0" fall back to 15 fps, a 66 ms delay, so 660 ms draws 10 frames.
            assertEquals(rate, 10, framesIn(engine, 10 * (1000 / SecretGardenWallpaper.DEFAULT_FPS)));
        }
    }

    @Test
    public void fillsTheSetShareOfTheSurfaceCentredAndFollowsAChange() throws Exception {
        settings.edit().putString("size", "50").commit();
        WallpaperService.Engine engine = show(480, 800);
        // Changed after n01 was drawn at 50%, so n02 uses 75%: 360x600 at ((480-360)/2,
        // (800-600)/2) = (60,100).
        settings.edit().putString("size", "75").commit();
        framesIn(engine, 1000 / SecretGardenWallpaper.DEFAULT_FPS);
        assertEquals(asList("n01 at (120,200) with height=400 and width=240",
                "n02 at (60,100) with height=600 and width=360"), drawn(engine));
    }
}
