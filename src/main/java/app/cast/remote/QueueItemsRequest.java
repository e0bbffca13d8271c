/*
 * Request object whose c() sends the item array, index and data to zzw. The fixed values 0, -1 and
 * -1L fill the arguments between index and data.
 */
package app.cast.remote;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.f_2;

import org.json.JSONObject;

public final class QueueItemsRequest extends f_2 {
    public final RemoteMediaClient client;
    public final MediaQueueItem[] items;
    public final int index;
    public final JSONObject data;

    public QueueItemsRequest(RemoteMediaClient client, MediaQueueItem[] items, int index, JSONObject data) {
        super(client, false);
        this.client = client;
        this.items = items;
        this.index = index;
        this.data = data;
    }

    @Override
    public final void c() {
        // SingleItemRequest calls the same zzw with 0, 0 and its own position in these slots. For
        // example, a position of 5000 travels where this class passes -1L.
        RemoteMediaClient.d(client).zzw(d(), items, index, 0, -1, -1L, data);
    }
}
