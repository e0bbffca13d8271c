/*
 * Request object whose c() passes d() and an int array to zzv on RemoteMediaClient.d(client). The
 * superclass gets true as its second argument.
 */
package app.cast.remote;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.f_2;

public final class ItemArrayRequest extends f_2 {
    public final RemoteMediaClient client;
    public final int[] ids;

    public ItemArrayRequest(RemoteMediaClient client, boolean flush, int[] ids) {
        super(client, true);
        this.client = client;
        this.ids = ids;
    }

    @Override
    public final void c() {
        RemoteMediaClient.d(client).zzv(d(), ids);
    }
}
