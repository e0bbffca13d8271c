/*
 * Request object holding an item array, two int indexes, a long position and JSON data. Its c()
 * forwards them unchanged, in constructor order after d(), to zzx on RemoteMediaClient.d(client).
 */
package app.cast.remote;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.f_2;

import org.json.JSONObject;

public final class InsertItemsRequest extends f_2 {
    public final RemoteMediaClient client;
    public final MediaQueueItem[] items;
    public final int fromIndex;
    public final int toIndex;
    public final long position;
    public final JSONObject data;

    /**
     * No bounds or null checks run here, so the given items, indexes and position reach zzx
     * exactly as passed.
     */
    public InsertItemsRequest(RemoteMediaClient client, MediaQueueItem[] items, int fromIndex, int toIndex, long position, JSONObject data) {
        super(client, false);
        this.client = client;
        this.items = items;
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
        this.position = position;
        this.data = data;
    }

    @Override
    public final void c() {
        RemoteMediaClient.d(client).zzx(d(), items, fromIndex, toIndex, position, data);
    }
}
