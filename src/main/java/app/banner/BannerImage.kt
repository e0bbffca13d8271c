/*
 * Represents a banner image as either a non-blank URL or a ready Drawable; fromNullableUrl returns
 * null for null, empty or blank input.
 */
package app.banner

import android.graphics.drawable.Drawable

internal sealed class BannerImage {

    data class ImageUrl(val imageUrl: String) : BannerImage() {
        companion object {
            fun fromNullableUrl(url: String?): BannerImage? {
                return url?.takeIf { !it.isBlank() }?.let { ImageUrl(imageUrl = it) }
            }
        }
    }

    data class ImageDrawable(val drawable: Drawable) : BannerImage()
}
