/*
 * Request object holding an int array, an int and JSON data. Its c() forwards them after d() to
 * zzz on RemoteMediaClient.d(client), passing the stored array reference unchanged.
 */
package app.cast.remote;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.f_2;

import org.json.JSONObject;

public final class ReorderItemsRequest extends f_2 {
    public final RemoteMediaClient client;
    public final int[] ids;
    public final int index;
    public final JSONObject data;

    public ReorderItemsRequest(RemoteMediaClient client, int[] ids, int index, JSONObject data) {
        super(client, false);
        this.client = client;
        this.ids = ids;
        this.index = index;
        this.data = data;
    }

    @Override
    public final void c() {
        RemoteMediaClient.d(client).zzz(d(), ids, index, data);
    }
}
