/*
 * Walks every nested R class by reflection and checks that each constant resolves to a packaged
 * resource whose type matches the class name and whose entry name matches the field name, then
 * counts the constants checked.
 */
package com.custom.lwp.secretGardenLiveWallPaper;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void everyIdInRNamesThePackagedResourceOfTheSameName() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                int id = field.getInt(null);
                assertEquals(field.getName(), type.getSimpleName(), resources.getResourceTypeName(id));
                assertEquals(field.getName(), resources.getResourceEntryName(id));
                checked++;
            }
        }
        // The expected total across all R types, so adding or removing any resource requires
        // changing this sum.
        assertEquals(2 + 301 + 7 + 2, checked);
    }
}
