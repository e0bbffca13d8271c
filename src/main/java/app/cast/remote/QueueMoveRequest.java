/*
 * Request object holding three ints. Its c() passes d(), itemIndex, insertIndex and count, in that
 * order, to zzt on RemoteMediaClient.d(client).
 */
package app.cast.remote;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.f_2;

public final class QueueMoveRequest extends f_2 {
    public final RemoteMediaClient client;
    public final int itemIndex;
    public final int insertIndex;
    public final int count;

    /**
     * The superclass receives true here, as in FlushRequest, ItemArrayRequest and
     * CustomDataRequest. No range checks are made on the three ints.
     */
    public QueueMoveRequest(RemoteMediaClient client, boolean flush, int itemIndex, int insertIndex, int count) {
        super(client, true);
        this.client = client;
        this.itemIndex = itemIndex;
        this.insertIndex = insertIndex;
        this.count = count;
    }

    @Override
    public final void c() {
        RemoteMediaClient.d(client).zzt(d(), itemIndex, insertIndex, count);
    }
}
