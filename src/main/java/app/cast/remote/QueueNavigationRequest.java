/*
 * Request object whose c() calls zzA with -1 as the fifth argument. QueueSkipRequest passes 1
 * there and the other zzA callers here pass 0. The remaining arguments are the shared fixed values
 * plus data.
 */
package app.cast.remote;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.f_2;

import org.json.JSONObject;

public final class QueueNavigationRequest extends f_2 {
    public final RemoteMediaClient client;
    public final JSONObject data;

    public QueueNavigationRequest(RemoteMediaClient client, JSONObject data) {
        super(client, false);
        this.client = client;
        this.data = data;
    }

    @Override
    public final void c() {
        RemoteMediaClient.d(client).zzA(d(), 0, -1L, null, -1, null, null, data);
    }
}
