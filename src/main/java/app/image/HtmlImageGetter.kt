/*
 * Supplies drawables for images in HTML text shown in a TextView. Each source string becomes a
 * GlideLoadSource, and a ResizingDrawable is returned at once while Glide loads the bitmap into it
 * in the background. ResizingDrawable is both the drawable the text holds and Glide's target. Each
 * placeholder, result or error drawable it receives becomes its inner drawable and is scaled to
 * the TextView's width by computeSize. The text is then reassigned so the new bounds are laid out.
 */
package app.image

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.text.Html
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import app.actions.getViewRequestManager
import app.res.R
import com.bumptech.glide.request.Request
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import kotlin.math.roundToInt

class HtmlImageGetter(
  private val textView: TextView,
) : Html.ImageGetter {
  override fun getDrawable(source: String): Drawable? {
    // A source that converts to neither a URL nor data URI bytes gives Html no drawable for this
    // tag.
    val glideLoadSource = source.toGlideLoadSource() ?: return null
    val placeHolder =
      AppCompatResources.getDrawable(textView.context, R.drawable.image_placeholder_default) as LayerDrawable
    placeHolder.findDrawableByLayerId(R.id.logo_simple_white).setLevel(100)
    // The first bitmap takes the placeholder's aspect ratio at the current view width, or is 1x1
    // before layout.
    val (w,h) = computeSize(placeHolder)
    val resizingDrawable = ResizingDrawable(
      bitmap = Bitmap.createBitmap(textView.resources.displayMetrics, w, h, Bitmap.Config.ARGB_8888)
    )
    // Glide hands the placeholder over through onLoadStarted, so an inner drawable exists before
    // the bitmap arrives.
    textView.getViewRequestManager()
      .asBitmap()
      .applySource(glideLoadSource)
      .placeholder(placeHolder).into(resizingDrawable)
    return resizingDrawable
  }

  /**
   * Scales the drawable's intrinsic aspect ratio to the TextView's width. For a 400x300 drawable
   * and a width of 1080, the ratio is 1.333 and the height is 810. An unmeasured view gives 1x1.
   */
  fun computeSize(drawable: Drawable): Pair<Int, Int> {
    val sqRatioWH = drawable.intrinsicWidth.toFloat() / drawable.intrinsicHeight
    val newWidth = textView.width
    val newHeight = (newWidth / sqRatioWH).roundToInt()
    return if (newWidth <= 0 || newHeight <= 0) 1 to 1 else newWidth to newHeight
  }

  inner class ResizingDrawable(
    bitmap: Bitmap
  ) :
    BitmapDrawable(textView.context.resources, bitmap),
    Target<Bitmap> {
    private var drawable: Drawable? = null

    override fun getRequest(): Request? = null

    /**
     * Posting defers the measurement until pending layout has run. Before any inner drawable
     * exists, the whole TextView size is reported.
     */
    override fun getSize(cb: SizeReadyCallback) {
      textView.post {
        when (val d = drawable) {
          null -> Pair(textView.width, textView.height)
          else -> computeSize(d)
        }.let { (w, h) -> cb.onSizeReady(w, h) }
      }
    }

    /**
     * The outer bounds span the full text width, and the inner drawable is centred horizontally
     * within them. With a width of 1080 and a scaled width of 800, the centre is 540, the
     * half-width is 400 and the inner bounds are 140..940. Unchanged bounds return early and skip
     * re-laying out the text.
     */
    fun updateDrawable(drawable: Drawable) =
      computeSize(drawable).let { (width: Int, h: Int) ->
        if (bounds.right == textView.width && bounds.bottom == h) return@let
        setBounds(0, 0, textView.width, h)
        (bounds.right / 2.0f).roundToInt().let { viewCenterX: Int ->
          (width / 2.0f).roundToInt().let { w: Int ->
            drawable.setBounds(viewCenterX - w, 0, viewCenterX + w, h)
          }
        }
        // Reassigning the same text makes the TextView lay out its image spans again with the new
        // bounds.
        textView.text = textView.text
      }

    /**
     * Together with getRequest returning null, this target keeps no handle on its request, and the
     * lifecycle callbacks below do nothing.
     */
    override fun setRequest(request: Request?) {}

    override fun removeCallback(cb: SizeReadyCallback) {}

    override fun onStart() {}

    override fun onStop() {}

    override fun onDestroy() {}

    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
      val resources = textView.context.resources
      val bitmapDrawable = BitmapDrawable(resources, bitmap)

      setDrawable(newDrawable = bitmapDrawable)
    }

    /**
     * setDrawable ignores null, so a failure without an error drawable keeps the placeholder
     * visible.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {
      setDrawable(newDrawable = errorDrawable)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
      setDrawable(newDrawable = placeholder)
    }

    override fun onLoadStarted(placeholder: Drawable?) {
      setDrawable(newDrawable = placeholder)
    }

    fun setDrawable(newDrawable: Drawable?) {
      if (newDrawable != null) {
        drawable = newDrawable
        updateDrawable(newDrawable)
      }
    }

    /**
     * Only the inner drawable is drawn, not the blank bitmap the drawable was built with. Nothing
     * is drawn before the first drawable arrives.
     */
    override fun draw(canvas: Canvas) {
      drawable?.draw(canvas)
    }
  }
}
