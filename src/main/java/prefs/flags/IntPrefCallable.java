/*
 * Defers one int preference read: call returns getInt for the stored key and default, boxed as
 * Object, on whatever thread runs it.
 */
package prefs.flags;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

public final class IntPrefCallable implements Callable {

    public final SharedPreferences preferences;
    public final String key;
    public final Integer defaultValue;

    public IntPrefCallable(SharedPreferences preferences, String key, Integer defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Override
    public final Object call() {
        // A null defaultValue throws NullPointerException here when it is unboxed.
        return preferences.getInt(key, defaultValue);
    }
}
