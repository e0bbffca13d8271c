/*
 * Defers one long preference read: call returns getLong for the stored key and default, boxed as
 * Object, on whatever thread runs it.
 */
package prefs.flags;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

public final class LongPrefCallable implements Callable {

    public final SharedPreferences preferences;
    public final String key;
    public final Long defaultValue;

    public LongPrefCallable(SharedPreferences preferences, String key, Long defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Override
    public final Object call() {
        // A null defaultValue throws NullPointerException here when it is unboxed.
        return preferences.getLong(key, defaultValue);
    }
}
