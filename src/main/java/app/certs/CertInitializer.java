/*
 * Constructing one runs GmsInitializer.init with the given context.
 */
package app.certs;

import android.content.Context;

public final class CertInitializer {
    public CertInitializer(Context context) {
        GmsInitializer.init(context);
    }
}
