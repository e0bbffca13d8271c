/*
 * Request object wrapping a MediaLoadRequestData. Its c() sends the data with the value of d() to
 * zzp on RemoteMediaClient.d(client) and makes no change to it.
 */
package app.cast.remote;

import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.f_2;

public final class LoadMediaRequest extends f_2 {
    public final RemoteMediaClient client;
    public final MediaLoadRequestData data;

    public LoadMediaRequest(RemoteMediaClient client, MediaLoadRequestData data) {
        super(client, false);
        this.client = client;
        this.data = data;
    }

    @Override
    public final void c() {
        RemoteMediaClient.d(client).zzp(d(), data);
    }
}
