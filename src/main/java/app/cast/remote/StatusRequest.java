/*
 * Request object with no payload. Its c() calls zzI on RemoteMediaClient.d(client) with only the
 * value of d().
 */
package app.cast.remote;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.f_2;

public final class StatusRequest extends f_2 {
    public final RemoteMediaClient client;

    public StatusRequest(RemoteMediaClient client) {
        super(client, false);
        this.client = client;
    }

    @Override
    public final void c() {
        RemoteMediaClient.d(client).zzI(d());
    }
}
