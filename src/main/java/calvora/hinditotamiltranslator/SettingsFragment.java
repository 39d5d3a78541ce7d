/*
 * Builds the settings screen by inflating the preferences XML resource in onCreate, after the
 * superclass has set up the fragment's preference handling.
 */
package calvora.hinditotamiltranslator;

import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * The settings screen's preferences: theme, translated-text and input-text colours (ints) and the
 * text size in sp (a string).
 */
public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
