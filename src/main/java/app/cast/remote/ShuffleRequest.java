/*
 * Request object whose c() calls zzA with the constant Boolean.TRUE as the sixth argument. It is
 * the only zzA caller here that fills that slot.
 */
package app.cast.remote;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.f_2;

import org.json.JSONObject;

public final class ShuffleRequest extends f_2 {
    public final RemoteMediaClient client;
    public final JSONObject data;

    public ShuffleRequest(RemoteMediaClient client, boolean shuffle, JSONObject data) {
        super(client, false);
        this.client = client;
        this.data = data;
    }

    @Override
    public final void c() {
        RemoteMediaClient.d(client).zzA(d(), 0, -1L, null, 0, Boolean.TRUE, null, data);
    }
}
