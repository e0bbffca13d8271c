/*
 * TimerTask whose every run calls MediaQueue.j on the queue it was built with. It keeps no other
 * state.
 */
package app.cast.remote;

import com.google.android.gms.cast.framework.media.MediaQueue;

import java.util.TimerTask;

public final class QueueRefreshTask extends TimerTask {
    public final MediaQueue queue;

    public QueueRefreshTask(MediaQueue queue) {
        this.queue = queue;
    }

    @Override
    public final void run() {
        MediaQueue.j(queue);
    }
}
