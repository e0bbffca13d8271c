/*
 * Request object whose c() passes d() and a long array of ids to zzD on
 * RemoteMediaClient.d(client). The constructor stores the array reference as given.
 */
package app.cast.remote;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.f_2;

public final class ItemIdsRequest extends f_2 {
    public final RemoteMediaClient client;
    public final long[] ids;

    public ItemIdsRequest(RemoteMediaClient client, long[] ids) {
        super(client, false);
        this.client = client;
        this.ids = ids;
    }

    @Override
    public final void c() {
        RemoteMediaClient.d(client).zzD(d(), ids);
    }
}
