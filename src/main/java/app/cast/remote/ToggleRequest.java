/*
 * Request object with no payload. Its c() calls zzB on RemoteMediaClient.d(client) with only d(),
 * and it matches StatusRequest except for the target method.
 */
package app.cast.remote;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.f_2;

public final class ToggleRequest extends f_2 {
    public final RemoteMediaClient client;

    public ToggleRequest(RemoteMediaClient client) {
        super(client, false);
        this.client = client;
    }

    @Override
    public final void c() {
        RemoteMediaClient.d(client).zzB(d());
    }
}
