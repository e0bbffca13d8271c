/*
 * Defers one boolean preference read: call returns getBoolean for the stored key and default,
 * boxed as Object, on whatever thread runs it.
 */
package prefs.flags;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

public final class BooleanPrefCallable implements Callable {

    public final SharedPreferences preferences;
    public final String key;
    public final Boolean defaultValue;

    public BooleanPrefCallable(SharedPreferences preferences, String key, Boolean defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Override
    public final Object call() {
        // A null defaultValue throws NullPointerException here when it is unboxed.
        return preferences.getBoolean(key, defaultValue);
    }
}
