/*
 * Size-bounded LRU cache of queue items keyed by Integer. When an entry is evicted for space, its
 * key is added to the queue's g collection. Removals that are not evictions add nothing.
 */
package app.cast.remote;

import android.util.LruCache;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.media.MediaQueue;
import com.google.android.gms.common.internal.Preconditions;

public final class QueueItemCache extends LruCache<Integer, MediaQueueItem> {
    public final MediaQueue queue;

    public QueueItemCache(MediaQueue queue, int size) {
        super(size);
        this.queue = queue;
    }

    @Override
    public final void entryRemoved(boolean evicted, Integer key, MediaQueueItem oldValue, MediaQueueItem newValue) {
        if (!evicted) return;
        // checkNotNull throws if g is null, so g must be set before the cache can overflow.
        Preconditions.checkNotNull(queue.g);
        queue.g.add(key);
    }
}
