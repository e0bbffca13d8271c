/*
 * Request object that sends one MediaQueueItem through zzw. Its c() wraps the item in a new
 * one-element array and passes d(), that array, index, 0, 0, position and data.
 */
package app.cast.remote;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.f_2;

import org.json.JSONObject;

public final class SingleItemRequest extends f_2 {
    public final RemoteMediaClient client;
    public final MediaQueueItem item;
    public final int index;
    public final long position;
    public final JSONObject data;

    public SingleItemRequest(RemoteMediaClient client, MediaQueueItem item, int index, long position, JSONObject data) {
        super(client, false);
        this.client = client;
        this.item = item;
        this.index = index;
        this.position = position;
        this.data = data;
    }

    @Override
    public final void c() {
        // Compared with QueueItemsRequest, the fifth and sixth arguments here are 0 and position
        // instead of -1 and -1L.
        RemoteMediaClient.d(client).zzw(d(), new MediaQueueItem[]{item}, index, 0, 0, position, data);
    }
}
