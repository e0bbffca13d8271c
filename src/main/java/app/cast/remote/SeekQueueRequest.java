/*
 * Request object whose c() calls zzA with the stored index and position as the second and third
 * arguments. The other zzA callers here pass 0 and -1L in those slots. All other arguments except
 * data are null or 0.
 */
package app.cast.remote;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.f_2;

import org.json.JSONObject;

public final class SeekQueueRequest extends f_2 {
    public final RemoteMediaClient client;
    public final int index;
    public final long position;
    public final JSONObject data;

    public SeekQueueRequest(RemoteMediaClient client, int index, long position, JSONObject data) {
        super(client, false);
        this.client = client;
        this.index = index;
        this.position = position;
        this.data = data;
    }

    @Override
    public final void c() {
        RemoteMediaClient.d(client).zzA(d(), index, position, null, 0, null, null, data);
    }
}
