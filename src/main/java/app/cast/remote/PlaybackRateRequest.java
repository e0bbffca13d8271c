/*
 * Request object carrying a double rate and JSON data. Its c() passes d(), rate and json to zzE on
 * RemoteMediaClient.d(client), and any zzao thrown there propagates to the caller of c().
 */
package app.cast.remote;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.f_2;
import com.google.android.gms.cast.internal.zzao;

import org.json.JSONObject;

public final class PlaybackRateRequest extends f_2 {
    public final RemoteMediaClient client;
    public final double rate;
    public final JSONObject json;

    public PlaybackRateRequest(RemoteMediaClient client, double rate, JSONObject json) {
        super(client, false);
        this.client = client;
        this.rate = rate;
        this.json = json;
    }

    @Override
    public final void c() throws zzao {
        RemoteMediaClient.d(client).zzE(d(), rate, json);
    }
}
