/*
 * Implements zzar by handing out request ids from a counter and sending JSON messages through a
 * session stored by setSession. A send throws at once when no session is set. Asynchronous
 * failures go to a zzbe listener built with this sender and the request id.
 */
package app.cast.remote;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.zzbe;
import com.google.android.gms.cast.internal.CastUtils;
import com.google.android.gms.cast.internal.zzar;
import com.google.android.gms.cast.zzr;

import java.util.concurrent.atomic.AtomicLong;

public final class MessageSender implements zzar {

    /**
     * The seed keeps the low 16 bits of CastUtils.zza() and multiplies them by 10000. For example,
     * 0x10003 gives 3 * 10000 = 30000, and ids count up from there.
     */
    public final AtomicLong requestIds = new AtomicLong((CastUtils.zza() & 0xFFFFL) * 10000L);
    public final RemoteMediaClient client;
    public zzr session;

    public MessageSender(RemoteMediaClient client) {
        this.client = client;
    }

    public final void setSession(zzr session) {
        this.session = session;
    }

    @Override
    public final long zza() {
        return requestIds.getAndIncrement();
    }

    @Override
    public final void zzb(String namespace, String jsonMessage, long requestId, String destinationId) {
        // The session is read into a local variable once, so the null check and the send use the
        // same reference even if setSession runs in between.
        zzr session = this.session;
        if (session == null) throw new IllegalStateException("Device is not connected");
        session.zzh(namespace, jsonMessage).addOnFailureListener(new zzbe(this, requestId));
    }
}
