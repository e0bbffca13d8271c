/*
 * Request object carrying a boolean and a JSON object. Its c() passes d(), flag and json, in that
 * order, to zzF on RemoteMediaClient.d(client).
 */
package app.cast.remote;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.f_2;

import org.json.JSONObject;

public final class FlaggedJsonRequest extends f_2 {
    public final RemoteMediaClient client;
    public final boolean flag;
    public final JSONObject json;

    public FlaggedJsonRequest(RemoteMediaClient client, boolean flag, JSONObject json) {
        super(client, false);
        this.client = client;
        this.flag = flag;
        this.json = json;
    }

    @Override
    public final void c() {
        RemoteMediaClient.d(client).zzF(d(), flag, json);
    }
}
