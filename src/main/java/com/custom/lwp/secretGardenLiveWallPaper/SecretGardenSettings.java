/*
 * Shows the preference screen inflated from R.xml.settings; the values it stores reach a running
 * wallpaper engine through that engine's change listener.
 */
package com.custom.lwp.secretGardenLiveWallPaper;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/** The settings screen: frame rate and picture size, stored in the default SharedPreferences. */
public class SecretGardenSettings extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
