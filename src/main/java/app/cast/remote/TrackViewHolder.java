/*
 * Holds the label TextView and RadioButton for one row. Of the constructor's arguments, only these
 * two views are kept.
 */
package app.cast.remote;

import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.cast.framework.media.zzbs;
import com.google.android.gms.cast.framework.media.zzbu;

public final class TrackViewHolder {
    public final RadioButton radio;
    public final TextView label;

    public TrackViewHolder(zzbu track, TextView label, RadioButton radio, zzbs controller) {
        this.label = label;
        this.radio = radio;
    }
}
