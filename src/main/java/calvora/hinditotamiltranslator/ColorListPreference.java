/*
 * Stores a list preference's chosen value as an int instead of text. Writes parse the entry's text
 * into an int, and reads turn the stored int back into text so the list can match it to an entry.
 */
package calvora.hinditotamiltranslator;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A list of colours whose entry values are ARGB ints written as text; the choice is stored as an
 * int, since the screens read the colour keys with getInt.
 */
public class ColorListPreference extends ListPreference {

    public ColorListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean persistString(String value) {
        return persistInt(Integer.parseInt(value));
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        // Without this check, a missing key would read as 0 and the list would show "0" instead of
        // the caller's default.
        if (!getSharedPreferences().contains(getKey())) {
            return defaultReturnValue;
        }
        return String.valueOf(getPersistedInt(0));
    }
}
