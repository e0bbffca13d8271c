/*
 * Request object whose c() calls zzA with d(), 0, -1L, the stored item array, 0, null, null and
 * data. It is the only zzA caller here that fills the fourth argument.
 */
package app.cast.remote;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.f_2;

import org.json.JSONObject;

public final class QueueLoadRequest extends f_2 {
    public final RemoteMediaClient client;
    public final MediaQueueItem[] items;
    public final JSONObject data;

    public QueueLoadRequest(RemoteMediaClient client, MediaQueueItem[] items, JSONObject data) {
        super(client, false);
        this.client = client;
        this.items = items;
        this.data = data;
    }

    @Override
    public final void c() {
        RemoteMediaClient.d(client).zzA(d(), 0, -1L, items, 0, null, null, data);
    }
}
