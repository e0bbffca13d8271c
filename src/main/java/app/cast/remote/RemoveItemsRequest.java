/*
 * Request object whose c() passes d(), an int array and JSON data to zzy on
 * RemoteMediaClient.d(client). RemoveSingleItemRequest reaches the same zzy with a one-element
 * array.
 */
package app.cast.remote;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.f_2;

import org.json.JSONObject;

public final class RemoveItemsRequest extends f_2 {
    public final RemoteMediaClient client;
    public final int[] ids;
    public final JSONObject data;

    public RemoveItemsRequest(RemoteMediaClient client, int[] ids, JSONObject data) {
        super(client, false);
        this.client = client;
        this.ids = ids;
        this.data = data;
    }

    @Override
    public final void c() {
        RemoteMediaClient.d(client).zzy(d(), ids, data);
    }
}
