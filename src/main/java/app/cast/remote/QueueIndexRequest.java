/*
 * Request object whose c() calls zzA with d(), 0, -1L, null, 0, null, the stored index and data.
 * Of the zzA callers here, it is the only one that fills the seventh argument.
 */
package app.cast.remote;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.f_2;

import org.json.JSONObject;

public final class QueueIndexRequest extends f_2 {
    public final RemoteMediaClient client;
    public final int index;
    public final JSONObject data;

    public QueueIndexRequest(RemoteMediaClient client, int index, JSONObject data) {
        super(client, false);
        this.client = client;
        this.index = index;
        this.data = data;
    }

    @Override
    public final void c() {
        RemoteMediaClient.d(client).zzA(d(), 0, -1L, null, 0, null, index, data);
    }
}
