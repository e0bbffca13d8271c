/*
 * Extension functions on ImageView start Glide loads from a URL or data URI string. They hide the
 * view when the string cannot become a source and show it once Glide reports back.
 * loadWithoutPlaceholder is the bare path. loadLogo normalises to https and then either shows a
 * bundled resource or delegates to loadWithoutPlaceholder. loadImage adds a placeholder, a crop
 * mode, a width override and a listener that can schedule one repeat load. That repeat happens
 * after an OutOfMemoryError or an aspect-ratio mismatch, and each repeat passes doubleLoad = false
 * so it happens at most once. Exceptions while building a request are logged to Crashlytics rather
 * than thrown.
 */
package app.image

import android.graphics.drawable.Drawable
import android.os.Handler
import android.view.View
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import app.actions.findArticleListActivity
import app.actions.getViewRequestManager
import app.actions.normalizeToHttps
import app.res.AuthFlags
import app.res.R
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.common.JPLog

/**
 * Loader without a placeholder/error drawable while Glide is resolving or if it fails.
 */
fun ImageView.loadWithoutPlaceholder(url: String?) {
  // A null url hides the view instead of leaving stale content.
  if (url == null) {
    visibility = View.GONE
    return
  }
  // toGlideLoadSource has already logged the reason when it returns null.
  val glideLoadSource = url.toGlideLoadSource() ?: run {
    visibility = View.GONE
    return
  }
  try {
    getViewRequestManager().applySourceRaw(glideLoadSource)
      .addListener(
        object : RequestListener<Drawable> {
          override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean,
          ): Boolean {
            // The view is shown even on failure. Returning false lets Glide go on to notify the
            // target as usual.
            visibility = View.VISIBLE
            return false
          }

          override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean,
          ): Boolean {
            visibility = View.VISIBLE
            return false
          }
        },
      ).into(this).clearOnDetach()
  } catch (e: Exception) {
    // A failure while building or starting the request only gets logged, and the view's visibility
    // is left as it was.
    val firebaseCrashlytics = Firebase.crashlytics
    JPLog.logException(
      firebaseCrashlytics,
      "ImageView.loadWithoutPlaceholder",
      e.fillInStackTrace(),
    )
  }
}

/**
 * A null source, or one that normalizeToHttps maps to null, leaves the view untouched.
 */
fun ImageView.loadLogo(source: String?) {
  if (source != null) {
    source.normalizeToHttps()?.let { normalizeSource ->
      if (AuthFlags.hidePartnerLogos) {
        // When logos are hidden, the view keeps whatever visibility it already had.
        return
      }
      // The raw source is compared, not the normalised one, so only this exact string selects the
      // bundled drawable.
      if (source == "https://partner-logos.example/commonimg/articlePartnerLogos/partner_logo.png") {
        visibility = View.VISIBLE
        this.setImageResource(R.drawable.crosspublished_finans)
      } else {
        this.loadWithoutPlaceholder(normalizeSource)
      }
    }
  }
}

/**
 * When centerCrop is false, the builder is returned unchanged. When it is true, only the
 * CENTER_CROP scale type crops, and any other type, including null, uses fitCenter.
 */
fun RequestBuilder<Drawable>.applyCenterCrop(
  centerCrop: Boolean,
  scaleType: ImageView.ScaleType?,
): RequestBuilder<Drawable> = if (centerCrop) {
  when (scaleType) {
    ImageView.ScaleType.CENTER_CROP -> this.centerCrop()
    else -> this.fitCenter()
  }
} else {
  this
}

/**
 * doubleLoad allows one automatic reload. Every reload passes false, so the reload itself never
 * schedules another.
 */
internal fun ImageView.loadImage(
  url: String?,
  centerCrop: Boolean = true,
  placeholderDrawableRes: Int = R.drawable.image_placeholder_default,
  doubleLoad: Boolean = true,
) {
  if (url == null) {
    visibility = View.GONE
    return
  }
  val glideLoadSource = url.toGlideLoadSource() ?: run {
    visibility = View.GONE
    return
  }
  try {
    // The width override uses the measured width when positive, otherwise the original size; the
    // height always stays at the original size.
    getViewRequestManager().applySourceRaw(
      glideLoadSource,
    )
      .applyCenterCrop(
        centerCrop = centerCrop,
        scaleType = scaleType,
      )
      .placeholder(
        AppCompatResources.getDrawable(
          context,
          placeholderDrawableRes,
        ),
      )
      .override(width.takeIf { it > 0 }
        ?: Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
      .addListener(
        object : RequestListener<Drawable> {
          override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean,
          ): Boolean {
            // A retry happens only when there is an exception, the context resolves to an article
            // list activity with a main looper, and doubleLoad is true. Returning true marks the
            // failure as handled, so Glide does not pass it on to the target. The reload runs 200
            // ms later with doubleLoad = false.
            e?.let { exception ->
              val looper = this@loadImage.context.findArticleListActivity()?.mainLooper ?: return false
              // Glide can wrap the real error, so its root causes are searched for an
              // OutOfMemoryError.
              val rootCauseOom = exception.rootCauses.find { it is OutOfMemoryError }
              if (rootCauseOom != null && doubleLoad) {
                val firebaseCrashlytics = Firebase.crashlytics
                JPLog.warn(
                  "ImageView.load",
                  "we got the OutOfMemoryError retrying, see the exception",
                )
                firebaseCrashlytics.log("we got the OutOfMemoryError retrying, see the exception")
                JPLog.logException(firebaseCrashlytics, "ImageView.load", e)
                Handler(
                  looper
                ).postDelayed({
                  loadImage(
                    url = url,
                    centerCrop = centerCrop,
                    placeholderDrawableRes = placeholderDrawableRes,
                    doubleLoad = false,
                  )
                }, 200)
                return true
              }
            }
            return false
          }

          override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean,
          ): Boolean {
            // The image's height/width ratio is compared with the target size's ratio. For an
            // 800x600 image the ratio is 0.75. A 1080x810 target matches, while a 1080x1080 target
            // (ratio 1.0) schedules a reload 50 ms later. updateSize affects the return value only
            // if getSize calls back before this method returns. Returning true keeps Glide from
            // setting the resource on the view.
            var updateSize = false
            this@loadImage.context.findArticleListActivity()?.mainLooper?.let { looper ->
              if (doubleLoad) {
                val requestedAspectRatio = resource.intrinsicWidth.toDouble().let { w ->
                  resource.intrinsicHeight / w
                }
                target?.getSize { w, h ->
                  val actualAspectRatio = h.toDouble() / w
                  if (requestedAspectRatio != actualAspectRatio) {
                    // Reload once when the measured size does not match the image's aspect ratio
                    Handler(
                      looper,
                    ).postDelayed(
                      {
                        loadImage(
                          url = url,
                          centerCrop = centerCrop,
                          placeholderDrawableRes = placeholderDrawableRes,
                          doubleLoad = false,
                        )
                      },
                      50L,
                    )
                    updateSize = true
                  }
                }
              }
            }
            // The view is shown whether or not a reload was scheduled.
            this@loadImage.visibility = View.VISIBLE
            return updateSize
          }
        },
      )
      .into(this)
      .clearOnDetach()
  } catch (e: Exception) {
    val firebaseCrashlytics = Firebase.crashlytics
    JPLog.logException(firebaseCrashlytics, "ImageView.load", e.fillInStackTrace())
  }
}
