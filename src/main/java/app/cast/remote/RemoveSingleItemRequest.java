/*
 * Request object that uses zzy for a single entry. Its c() wraps the stored int in a one-element
 * array, so 4 becomes {4}, and passes that with d() and data.
 */
package app.cast.remote;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.f_2;

import org.json.JSONObject;

public final class RemoveSingleItemRequest extends f_2 {
    public final RemoteMediaClient client;
    public final int index;
    public final JSONObject data;

    public RemoveSingleItemRequest(RemoteMediaClient client, int index, JSONObject data) {
        super(client, false);
        this.client = client;
        this.index = index;
        this.data = data;
    }

    @Override
    public final void c() {
        // A new array is built on each call, so repeated calls to c() never share an array.
        RemoteMediaClient.d(client).zzy(d(), new int[]{index}, data);
    }
}
