/*
 * Callback that stores a delivered bitmap on its ImageUrlHolder. It then calls
 * MediaNotificationService.a with the service and holder, and finally MediaNotificationService.b
 * with the service.
 */
package app.cast.remote;

import android.graphics.Bitmap;

import com.google.android.gms.cast.framework.media.MediaNotificationService;
import com.google.android.gms.cast.framework.media.internal.zza;

public final class NotificationBitmapCallback implements zza {
    public final MediaNotificationService service;
    public final ImageUrlHolder holder;

    public NotificationBitmapCallback(MediaNotificationService service, ImageUrlHolder holder) {
        this.service = service;
        this.holder = holder;
    }

    @Override
    public final void zza(Bitmap bitmap) {
        // The bitmap is set before a runs, so the holder passed along already carries it.
        holder.bitmap = bitmap;
        MediaNotificationService.a(service, holder);
        MediaNotificationService.b(service);
    }
}
