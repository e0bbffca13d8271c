/*
 * Repeating task. Each run calls RemoteMediaClient.h with owner.e and i_2.c(owner), then reposts
 * itself through postDelayed on RemoteMediaClient.a(owner.e), using the delay i_2.a(owner).
 */
package app.cast.remote;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.i_2;

import java.util.TimerTask;

public final class ProgressUpdateTask extends TimerTask {
    public final i_2 owner;
    public final RemoteMediaClient client;

    public ProgressUpdateTask(i_2 owner, RemoteMediaClient client) {
        this.owner = owner;
        this.client = client;
    }

    @Override
    public final void run() {
        RemoteMediaClient.h(owner.e, i_2.c(owner));
        // Reposting this same instance keeps the cycle going. The delay is read again on every
        // run, so a changed value takes effect from the next post.
        RemoteMediaClient.a(owner.e).postDelayed(this, i_2.a(owner));
    }
}
