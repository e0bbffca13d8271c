/*
 * Defers one string preference read: call returns getString for the stored key, or the default
 * when the key is absent.
 */
package prefs.flags;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

public final class StringPrefCallable implements Callable {

    public final SharedPreferences preferences;
    public final String key;
    public final String defaultValue;

    public StringPrefCallable(SharedPreferences preferences, String key, String defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Override
    public final Object call() {
        // Unlike the numeric readers, a null defaultValue is passed through unchanged, so a
        // missing key yields null.
        return preferences.getString(key, defaultValue);
    }
}
