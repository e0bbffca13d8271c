/*
 * Dialog click listener that turns a Play Services error code into a resolution request. When Play
 * Services provides a pending intent for the error, the listener hands it to the supplied
 * launcher.
 */
package app.certs;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.DialogInterface;

import androidx.activity.result.IntentSenderRequest;

import com.google.android.gms.common.GoogleApiAvailability;

import launcher.ResolutionCallback;

public final class ResolutionDialogListener implements DialogInterface.OnClickListener {
    /** Context used to launch Google Play Services to resolve the errors. */
    public final Activity activity;

    /** Error code whose resolution is requested from GoogleApiAvailability. */
    public final int errorCode;

    /** Launcher that starts the resolution request. */
    public final ResolutionCallback callback;

    public final GoogleApiAvailability availability;

    public ResolutionDialogListener(
            GoogleApiAvailability availability, Activity activity, int errorCode, ResolutionCallback callback) {

        this.activity = activity;
        this.errorCode = errorCode;
        this.callback = callback;
        this.availability = availability;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dismissing first closes the dialog even when no resolution intent exists and the method
        // returns early.
        dialog.dismiss();
        // Request code 0 is passed; the intent is only used for its IntentSender below, not sent
        // directly.
        PendingIntent intent = availability.getErrorResolutionPendingIntent(activity, errorCode, 0);
        // With no resolution available for this error code, nothing is launched.
        if (null == intent) {
            return;
        }

        // Activity result launchers take an IntentSenderRequest, so the pending intent's sender is
        // wrapped in one.
        IntentSenderRequest req = new IntentSenderRequest.Builder(intent.getIntentSender()).build();
        callback.launch(req);
    }
}
