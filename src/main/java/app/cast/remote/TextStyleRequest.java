/*
 * Request object wrapping a TextTrackStyle. Its c() passes the style with d() to zzH on
 * RemoteMediaClient.d(client), with no copy or check of the style here.
 */
package app.cast.remote;

import com.google.android.gms.cast.TextTrackStyle;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.f_2;

public final class TextStyleRequest extends f_2 {
    public final RemoteMediaClient client;
    public final TextTrackStyle style;

    public TextStyleRequest(RemoteMediaClient client, TextTrackStyle style) {
        super(client, false);
        this.client = client;
        this.style = style;
    }

    @Override
    public final void c() {
        RemoteMediaClient.d(client).zzH(d(), style);
    }
}
