/*
 * Request object whose c() calls zzs on RemoteMediaClient.d(client), passing the stored sessionId
 * and null.
 */
package app.cast.remote;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.f_2;

import java.util.List;

public final class CustomDataRequest extends f_2 {
    public final RemoteMediaClient client;
    public final String sessionId;

    /**
     * Only client and sessionId are kept here. The superclass receives true as its second
     * argument.
     */
    public CustomDataRequest(RemoteMediaClient client, boolean flush, String sessionId, List pending) {
        super(client, true);
        this.client = client;
        this.sessionId = sessionId;
    }

    @Override
    public final void c() {
        RemoteMediaClient.d(client).zzs(sessionId, null);
    }
}
