/*
 * Request object whose c() passes d() and a JSON object to zzq on RemoteMediaClient.d(client). It
 * has the same shape as MetadataRequest but calls a different method.
 */
package app.cast.remote;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.f_2;

import org.json.JSONObject;

public final class PlaybackDataRequest extends f_2 {
    public final RemoteMediaClient client;
    public final JSONObject data;

    public PlaybackDataRequest(RemoteMediaClient client, JSONObject data) {
        super(client, false);
        this.client = client;
        this.data = data;
    }

    @Override
    public final void c() {
        RemoteMediaClient.d(client).zzq(d(), data);
    }
}
