/*
 * Handler that shows a Play Services error notification when it receives message code 1. It
 * rechecks availability at the moment it handles that message, and it logs a warning for any other
 * code.
 */
package app.certs;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.internal.base.zaq;

public final class ErrorNotificationHandler extends zaq {
    /** The application context of this handler. */
    public final Context context;

    public final GoogleApiAvailability availability;

    public ErrorNotificationHandler(GoogleApiAvailability availability, Context context) {
        // A Handler needs a Looper, so this uses the calling thread's looper when it has one and
        // falls back to the main looper otherwise.
        super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
        this.availability = availability;
        this.context = context.getApplicationContext();
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what != 1) {
            Log.w(
                    "GoogleApiAvailability",
                    "Don't know how to handle this message: " + message.what);
            return;
        }
        // Availability is checked now rather than when the message was sent, so an error cleared
        // in between is not shown.
        int errorCode = availability.isGooglePlayServicesAvailable(context);
        if (availability.isUserResolvableError(errorCode)) {
            availability.showErrorNotification(context, errorCode);
        }
    }
}
