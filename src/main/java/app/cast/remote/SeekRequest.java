/*
 * Request object wrapping a MediaSeekOptions. Its c() passes the options with d() to zzC on
 * RemoteMediaClient.d(client), so every seek detail travels inside the options object.
 */
package app.cast.remote;

import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.f_2;

public final class SeekRequest extends f_2 {
    public final RemoteMediaClient client;
    public final MediaSeekOptions options;

    public SeekRequest(RemoteMediaClient client, MediaSeekOptions options) {
        super(client, false);
        this.client = client;
        this.options = options;
    }

    @Override
    public final void c() {
        RemoteMediaClient.d(client).zzC(d(), options);
    }
}
