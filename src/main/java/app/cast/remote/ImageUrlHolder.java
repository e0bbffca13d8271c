/*
 * Pairs an image URL with a bitmap that NotificationBitmapCallback fills in later. A null WebImage
 * gives a null url.
 */
package app.cast.remote;

import android.graphics.Bitmap;
import android.net.Uri;

import com.google.android.gms.common.images.WebImage;

public final class ImageUrlHolder {
    public final Uri url;
    public Bitmap bitmap;

    public ImageUrlHolder(WebImage image) {
        url = image == null ? null : image.getUrl();
    }
}
