/*
 * Dialog click listener that, whichever button is pressed, passes the fragment and the two zzbu
 * values captured at construction to TracksChooserDialogFragment.G. The dialog and which arguments
 * are not read.
 */
package app.cast.remote;

import android.content.DialogInterface;

import com.google.android.gms.cast.framework.media.TracksChooserDialogFragment;
import com.google.android.gms.cast.framework.media.zzbu;

public final class TracksSelectedListener implements DialogInterface.OnClickListener {
    public final TracksChooserDialogFragment fragment;
    public final zzbu first;
    public final zzbu second;

    public TracksSelectedListener(TracksChooserDialogFragment fragment, zzbu first, zzbu second) {
        this.fragment = fragment;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TracksChooserDialogFragment.G(fragment, first, second);
    }
}
