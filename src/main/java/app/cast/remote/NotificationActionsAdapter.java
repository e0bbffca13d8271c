/*
 * Adapts a NotificationActionsProvider to the zzf base type. zze returns the provider wrapped by
 * ObjectWrapper.wrap. zzf and zzg return the provider's action list and compact-view action
 * indices, querying the provider again on each call.
 */
package app.cast.remote;

import com.google.android.gms.cast.framework.media.NotificationActionsProvider;
import com.google.android.gms.cast.framework.media.zzf;
import com.google.android.gms.cast.framework.media.zzy;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import java.util.List;

public final class NotificationActionsAdapter extends zzf {
    public final NotificationActionsProvider provider;

    public NotificationActionsAdapter(NotificationActionsProvider provider, zzy helper) {
        this.provider = provider;
    }

    @Override
    public final IObjectWrapper zze() {
        return ObjectWrapper.wrap(provider);
    }

    @Override
    public final List zzf() {
        return provider.getNotificationActions();
    }

    @Override
    public final int[] zzg() {
        return provider.getCompactViewActionIndices();
    }
}
