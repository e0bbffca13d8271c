/*
 * Turns image source strings into GlideLoadSource values and feeds them into Glide request
 * builders. toGlideLoadSource tries the string both as an HTTP(S) URL, which gets an Accept
 * header, and as a base64 data URI. applySource and applySourceRaw then prefer the URL and fall
 * back to the decoded bytes. Decoding failures are logged to Crashlytics and yield null.
 */
package app.image

import android.graphics.drawable.Drawable
import android.util.Base64
import androidx.core.net.toUri
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.common.JPLog
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Decodes a base64-encoded data URI (data:image/...;base64,...) into a ByteArray.
 * Returns null if the input is null, not a valid data URI, or decoding fails.
 */
fun decodeDataUri(source: String?): ByteArray? = try {
  // The regex searches anywhere in the string, and group 2 is everything after ";base64,". For
  // "data:image/png;base64,AAAA" it captures "AAAA". Invalid base64 makes decode throw, which the
  // catch below handles.
  source?.let {
    "data:image/(.+);base64,(.+)".toRegex(RegexOption.IGNORE_CASE).find(it)?.groups?.get(2)?.value?.let { data ->
      Base64.decode(data, Base64.DEFAULT)
    }
  }
} catch (e: Exception) {
  val firebaseCrashlytics = Firebase.crashlytics
  JPLog.logException(
    firebaseCrashlytics,
    "base64EncodedImageSourceToByteArray",
    e.fillInStackTrace(),
    ""
  )
  null
}

/**
 * Loads the image source (URL or byte array) into this Glide RequestBuilder.
 */
fun <T> RequestBuilder<T>.applySource(
  glideLoadSource: GlideLoadSource,
): RequestBuilder<T> {
  val glideUrl = glideLoadSource.glideUrl
  val base64EncodedImageSourceAsByteArray = glideLoadSource.base64EncodedImage
  // The URL is used only when its string parses with a host. Otherwise the byte array is loaded,
  // and it may be null.
  return glideUrl?.toStringUrl()?.takeIf { it.toUri().host != null }
    ?.let {
      this.load(it)
    } ?: this.load(base64EncodedImageSourceAsByteArray)
}

/**
 * Unlike applySource, any non-null GlideUrl wins here without a host check, and the request always
 * decodes to a Drawable.
 */
fun RequestManager.applySourceRaw(glideLoadSource: GlideLoadSource): RequestBuilder<Drawable> {
  val glideUrl = glideLoadSource.glideUrl
  val base64EncodedImageSourceAsByteArray = glideLoadSource.base64EncodedImage
  return glideUrl?.let {
    this.load(it)
  } ?: this.load(base64EncodedImageSourceAsByteArray)
}

fun String.toGlideLoadSource(): GlideLoadSource? {
  val  maybeUrl = toUri().toString()
  // toHttpUrlOrNull accepts only http and https, so a data URI yields no GlideUrl.
  val  modelLoader = maybeUrl?.let { it.toHttpUrlOrNull() }?.let {
    // The Accept header ranks WebP first, then SVG, JPEG, GIF and PNG, with anything else last.
    val cacheHeaders = LazyHeaders.Builder()
      .addHeader("Accept", "image/webp;q=1.0,image/jpeg;q=0.8,image/png;q=0.6,image/svg+xml;q=0.9,image/gif;q=0.7,*/*;q=0.5")
      .build()
    GlideUrl(it.toString(), cacheHeaders)
  }
  val maybeByteArray = decodeDataUri(this)
  return if (maybeUrl == null && maybeByteArray == null) {
    val firebaseCrashlytics = Firebase.crashlytics
    JPLog.logException(firebaseCrashlytics, "toGlideLoadSource", IllegalArgumentException("unableToConvert source into either an Url or an imageByteArray: $this"), "")
    return null
  } else {
    // When both fields are set, the builders above load the URL. A data URI sets only the bytes.
    GlideLoadSource(modelLoader, maybeByteArray)
  }
}
