/*
 * Checks the settings screen and the picker listing. The first test binds an engine, opens the
 * real preference screen, and checks each preference's title, summary and size choices against the
 * resources. It then stores new values and traces their effect on the frames drawn. The second
 * test checks that the service is registered so a picker can find it, describe it, show a
 * thumbnail and open its settings.
 */
package com.custom.lwp.secretGardenLiveWallPaper;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.service.wallpaper.WallpaperService;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void theScreenShowsFpsAndSizeAndWhatItStoresReachesARunningWallpaper() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The engine is bound first with the defaults (15 fps, size 100), so its listener is live
        // when the screen stores values.
        WallpaperService.Engine engine = PickerExample.show(480, 800);
        SecretGardenSettings screen = Robolectric.buildActivity(SecretGardenSettings.class).setup().get();
        EditTextPreference fps = (EditTextPreference) screen.findPreference("fps");
        ListPreference size = (ListPreference) screen.findPreference("size");
        assertEquals(context.getString(R.string.preference_fps_title), fps.getTitle());
        assertEquals(context.getString(R.string.preference_fps_summary), fps.getSummary());
        assertEquals(context.getString(R.string.preference_size_title), size.getTitle());
        assertEquals(context.getString(R.string.preference_size_summary), size.getSummary());
        assertArrayEquals(context.getResources().getTextArray(R.array.size_names), size.getEntries());
        assertArrayEquals(context.getResources().getTextArray(R.array.size_values), size.getEntryValues());

        // Both setters persist to the default preferences, which fires the engine's listener
        // before the next draw.
        fps.setText("5");
        size.setValue("50");
        // The trace over 66 + 200 = 266 ms: n01 is drawn full size at show, and the next draw is
        // queued at 66 ms at the old rate. At 66 ms, n02 is drawn at 50% and requeued 200 ms later
        // at 5 fps. At 266 ms, n03 is drawn.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000 / SecretGardenWallpaper.DEFAULT_FPS + 200));
        assertEquals(asList("n01 at (0,0) with height=800 and width=480", "n02 at (120,200) with height=400 and width=240",
                "n03 at (120,200) with height=400 and width=240"), PickerExample.drawn(engine));
    }

    @Test
    public void thePickerListsTheWallpaperWithItsLabelDescriptionThumbnailAndSettings() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> services = packageManager.queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        assertEquals(1, services.size());
        assertEquals(SecretGardenWallpaper.class.getName(), services.get(0).serviceInfo.name);
        // A picker only binds wallpaper services protected by this permission.
        assertEquals("android.permission.BIND_WALLPAPER", services.get(0).serviceInfo.permission);
        WallpaperInfo info = new WallpaperInfo(context, services.get(0));
        assertEquals(context.getString(R.string.app_name), info.loadLabel(packageManager).toString());
        assertEquals(context.getString(R.string.description), info.loadDescription(packageManager).toString());
        // The thumbnail comes from the wallpaper metadata; the picker shows it in its list.
        assertNotNull(info.loadThumbnail(packageManager));
        assertEquals(SecretGardenSettings.class.getName(), info.getSettingsActivity());
        Intent settings = new Intent().setComponent(new ComponentName(info.getPackageName(), info.getSettingsActivity()));
        // The named settings activity must resolve, or the picker could not open it.
        assertNotNull(packageManager.resolveActivity(settings, 0));
    }
}
