/*
 * Request object carrying a double volume and JSON data. Its c() forwards d(), volume and data to
 * zzG on RemoteMediaClient.d(client), with no range check on the volume here.
 */
package app.cast.remote;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.f_2;

import org.json.JSONObject;

public final class VolumeRequest extends f_2 {
    public final RemoteMediaClient client;
    public final double volume;
    public final JSONObject data;

    public VolumeRequest(RemoteMediaClient client, double volume, JSONObject data) {
        super(client, false);
        this.client = client;
        this.volume = volume;
        this.data = data;
    }

    @Override
    public final void c() {
        RemoteMediaClient.d(client).zzG(d(), volume, data);
    }
}
