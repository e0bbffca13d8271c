/*
 * Opens the private "google_sdk_flags" preferences only when call runs, on the caller's thread,
 * and returns the SharedPreferences as Object.
 */
package prefs.flags;

import android.content.Context;

import java.util.concurrent.Callable;

public final class SharedPrefsCallable implements Callable {

    public final Context context;

    public SharedPrefsCallable(Context context) {
        this.context = context;
    }

    @Override
    public final Object call() {
        return context.getSharedPreferences("google_sdk_flags", Context.MODE_PRIVATE);
    }
}
