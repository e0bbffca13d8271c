package app.image

import com.bumptech.glide.load.model.GlideUrl

/**
 * A data class for encapsulating data required for Glide image loading.
 *
 * This class is used to hold the URL of the image to be displayed and an optional base64-encoded byte array image source.
 *
 * @property glideUrl The [GlideUrl] object containing the URL of the image.
 * @property base64EncodedImage A byte array representing a base64-encoded image source, if applicable.
 */
data class GlideLoadSource(
  val glideUrl: GlideUrl?,
  val base64EncodedImage: ByteArray?,
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as GlideLoadSource

    if (glideUrl != other.glideUrl) return false
    // Arrays are compared by content, as the generated data-class equality would compare by
    // reference.
    if (base64EncodedImage != null) {
      if (other.base64EncodedImage == null) return false
      if (!base64EncodedImage.contentEquals(other.base64EncodedImage)) return false
    } else if (other.base64EncodedImage != null) return false

    return true
  }

  /**
   * Uses contentHashCode to stay consistent with the content-based equals.
   */
  override fun hashCode(): Int {
    var result = glideUrl?.hashCode() ?: 0
    result = 31 * result + (base64EncodedImage?.contentHashCode() ?: 0)
    return result
  }
}
