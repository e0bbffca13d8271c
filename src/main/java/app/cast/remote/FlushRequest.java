/*
 * Request object whose c() calls zzu on RemoteMediaClient.d(client) with only d(). The superclass
 * constructor always receives true here.
 */
package app.cast.remote;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.f_2;

public final class FlushRequest extends f_2 {
    public final RemoteMediaClient client;

    public FlushRequest(RemoteMediaClient client, boolean flush) {
        super(client, true);
        this.client = client;
    }

    @Override
    public final void c() {
        RemoteMediaClient.d(client).zzu(d());
    }
}
