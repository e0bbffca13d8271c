/*
 * Dialog click listener for a TracksChooserDialogFragment. It calls cancel() on the object
 * returned by E, then passes null to F for the same fragment.
 */
package app.cast.remote;

import android.content.DialogInterface;

import com.google.android.gms.cast.framework.media.TracksChooserDialogFragment;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final TracksChooserDialogFragment dialogFragment;

    public CancelClickListener(TracksChooserDialogFragment fragment) {
        dialogFragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // E is read again for the cancel call. The null check means a click with nothing returned
        // by E does nothing instead of throwing.
        if (TracksChooserDialogFragment.E(dialogFragment) != null) {
            TracksChooserDialogFragment.E(dialogFragment).cancel();
            TracksChooserDialogFragment.F(dialogFragment, null);
        }
    }
}
