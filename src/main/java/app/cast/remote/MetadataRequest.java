/*
 * Request object whose c() passes d() and a JSON object to zzr on RemoteMediaClient.d(client). The
 * JSON is not checked for null here.
 */
package app.cast.remote;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.f_2;

import org.json.JSONObject;

public final class MetadataRequest extends f_2 {
    public final RemoteMediaClient client;
    public final JSONObject data;

    public MetadataRequest(RemoteMediaClient client, JSONObject data) {
        super(client, false);
        this.client = client;
        this.data = data;
    }

    @Override
    public final void c() {
        RemoteMediaClient.d(client).zzr(d(), data);
    }
}
