/*
 * Handles touches on links inside TextViews by highlighting the link under the finger and, on
 * release over the same link, passing its URL to a listener before falling back to the span's own
 * click. attach builds one instance and installs it on every given view, so all of those views
 * share the pressed-span and highlight state. onTouchEvent finds the span under each event with
 * findClickableSpan and records it on ACTION_DOWN. It toggles the highlight on down and move, and
 * on ACTION_UP calls dispatchClick and then resets. Exceptions are logged to Crashlytics and
 * treated as no link or not handled.
 */
package app.actions

import android.graphics.RectF
import android.text.Selection
import android.text.Spannable
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView
import app.res.ViewIds
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.common.JPLog
import kotlin.math.roundToInt

class JpLinkMovementMethod private constructor() : LinkMovementMethod() {
    /**
     * Span found at ACTION_DOWN; a click fires only if ACTION_UP lands on this same instance.
     */
    private var pressedSpan: ClickableSpan? = null
    /**
     * Prevents a second background span from being added before the first is removed.
     */
    private var highlightShown: Boolean = false
    /**
     * Hash of the last touched view, used to clear autolinks on the first touch after switching
     * views.
     */
    private var textViewHash: Int = 0
    /**
     * Returns true when it has handled the URL itself, which suppresses the span's default
     * onClick; only attach sets it.
     */
    lateinit private var onLinkClickListener: (url: String?) -> Boolean

    companion object {
        fun attach(
            textViews: Array<TextView>,
            clickListener: (url: String?) -> Boolean
        ): JpLinkMovementMethod {
            val jpLinkMovementMethod = JpLinkMovementMethod()
            jpLinkMovementMethod.onLinkClickListener = clickListener

            for (textView in textViews) {
                textView.movementMethod = jpLinkMovementMethod
            }

            return jpLinkMovementMethod
        }
    }

    private fun resetPress(widget: TextView) {
        pressedSpan = null
        unhighlight(widget)
    }

    private fun dispatchClick(widget: TextView, clickableSpan: ClickableSpan) {
        // link is null if LinkTarget.create failed; the listener then receives a null url, and no
        // default click runs.
        val link = LinkTarget.create(widget, clickableSpan)
        // If true, then we do not provide default URL handling
        val handled: Boolean = try {
            onLinkClickListener(link?.url)
        } catch (e: Exception) {
            JPLog.logException(Firebase.crashlytics, "JPLinkMovementMethod", e.fillInStackTrace())
            false
        }

        if (!handled && link != null) {
            try {
                link.span?.onClick(widget)
            } catch (e: Exception) {
                JPLog.logException(Firebase.crashlytics, "JPLinkMovementMethod", e.fillInStackTrace())
            }
        }
    }

    private fun findClickableSpan(
        widget: TextView,
        buffer: Spannable,
        event: MotionEvent
    ): ClickableSpan? {
        try {
            /*
              Calculate the bounds on the location of the
              motion event within the content of widget
              including all of the padding
             */
            val bounds = RectF()
            // Example: a touch at x 120.6 rounds to 121; with totalPaddingLeft 16 and scrollX 0, x
            // becomes 105 in layout coordinates.
            val touchX = event.x.roundToInt()
            val touchY = event.y.roundToInt()
            val eventXPlusPadding = touchX - widget.totalPaddingLeft
            val eventYPlusPadding = touchY - widget.totalPaddingTop
            val x = eventXPlusPadding + widget.scrollX
            val y = eventYPlusPadding + widget.scrollY
            val layout = widget.layout

            /*
              Determine the line
              where the event was being held

              Then determine the offset within the buffer
              that this offset represents
             */
            val line = layout.getLineForVertical(y)
            // A touch past the end of a line still yields that line's nearest offset, so the
            // line-bounds check below rejects taps in empty space beside the text.
            val off = layout.getOffsetForHorizontal(line, x.toFloat())

            /*
             Determine the bounds of the line where
             x,y is located
             */
            bounds.left = layout.getLineLeft(line)
            bounds.top = layout.getLineTop(line).toFloat()
            bounds.right = bounds.left + layout.getLineWidth(line)
            bounds.bottom = layout.getLineBottom(line).toFloat()

            // Is the event within the bounds
            if (bounds.contains(x.toFloat(), y.toFloat())) {
                // The zero-width range at off picks up spans touching that offset; if several
                // overlap, only the first is used.
                val links = buffer.getSpans<ClickableSpan>(off, off, ClickableSpan::class.java)
                return links.firstOrNull()
            }
            // A touch outside the line's drawn extent returns null, which onTouchEvent treats as
            // no link.
            return null
        } catch (e: Exception) {
            JPLog.logException(
                Firebase.crashlytics,
                "JPLinkMovementMethod",
                e.fillInStackTrace(),
                ""
            )
            return null
        }
    }

    /**
     * Helper function to highlight the link that is being clicked on
     *
     * @param widget textview that contains the link  that will be highlighted
     * @param clickableSpan clickableSpan that will be highlighted
     * @param buffer that will be used to set the selection
     */
    private fun highlight(widget: TextView, clickableSpan: ClickableSpan, buffer: Spannable) {
        if (!highlightShown) {
            try {
                highlightShown = true
                val start = buffer.getSpanStart(clickableSpan)
                val end = buffer.getSpanEnd(clickableSpan)
                // The highlight uses the view's highlightColor and is stored under a view tag so
                // that unhighlight can remove this exact span.
                val span = BackgroundColorSpan(widget.highlightColor)
                buffer.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                widget.setTag(ViewIds.highlight_background_span, span)
                // The link's range is also selected; removeSelection in unhighlight clears it.
                Selection.setSelection(buffer, start, end)
            } catch (e: Exception) {
                JPLog.logException(Firebase.crashlytics, "JPLinkMovementMethod", e.fillInStackTrace())
            }
        }
    }

    /**
     * Helper function to remove the highlight around a clickable link
     *
     * @param widget textview that contains the link from which the highlight should be removed
     */
    private fun unhighlight(widget: TextView) {
        if (highlightShown) {
            try {
                // Cleared first, so the next highlight call can add a span even if the removal
                // below fails.
                highlightShown = false
                val buffer = widget.text as Spannable
                val span: BackgroundColorSpan? =
                    widget.getTag(ViewIds.highlight_background_span) as BackgroundColorSpan
                buffer.removeSpan(span)
                Selection.removeSelection(buffer)
            } catch (e: Exception) {
                JPLog.logException(Firebase.crashlytics, "JPLinkMovementMethod", e.fillInStackTrace())
            }
        }
    }

    override fun onTouchEvent(textView: TextView, text: Spannable, event: MotionEvent): Boolean {
        try {
            // Runs on the first touch and whenever touches move to another attached view, with a
            // change of hash taken as the switch.
            if (textViewHash != textView.hashCode()) {
                textViewHash = textView.hashCode()

                // remove autolinks
                textView.autoLinkMask = 0
            }
            val clickableSpan = findClickableSpan(textView, text, event)
            // pressedSpan is overwritten only on ACTION_DOWN, so later events compare against the
            // span under the initial touch; null here means down, move and up all return false.
            if (event.action == MotionEvent.ACTION_DOWN) {
                pressedSpan = clickableSpan
            }
            val handled = pressedSpan != null
            when (event.action) {
                // Highlight link
                MotionEvent.ACTION_DOWN -> {
                    if (clickableSpan != null) {
                        highlight(textView, clickableSpan, text)
                    }
                    return handled
                }

                // Highlight link
                MotionEvent.ACTION_MOVE -> {
                    // Moving off the link removes the highlight but keeps pressedSpan, so sliding
                    // back re-highlights it and a release there still clicks; moving onto a
                    // different link highlights that link, but releasing there does not click.
                    if (clickableSpan != null) {
                        highlight(textView, clickableSpan, text)
                    } else {
                        unhighlight(textView)
                    }
                    return handled
                }

                // Trigger click
                MotionEvent.ACTION_UP -> {
                    if (handled) {
                        // Example: down on link A, then up on link B: handled is true so the touch
                        // is consumed, but A !== B, so nothing is dispatched.
                        if (clickableSpan != null && clickableSpan === pressedSpan) {
                            dispatchClick(textView, clickableSpan)
                        }
                    }
                    // Runs after every ACTION_UP, whether or not a click fired.
                    resetPress(textView)
                    return handled
                }

                // Reset
                MotionEvent.ACTION_CANCEL -> {
                    // Cancellation clears the press without clicking.
                    resetPress(textView)
                    return false
                }

                else -> return false
            }
        } catch (e: Exception) {
            JPLog.logException(Firebase.crashlytics, "JPLinkMovementMethod", e.fillInStackTrace())
            return false
        }
    }

    /**
     * Pairs a clicked span with the URL reported to the listener; create returns null on any
     * failure, such as the view's text not being Spanned.
     */
    class LinkTarget private constructor(val span: ClickableSpan?, val url: String) {
        companion object {
            fun create(textView: TextView, clickableSpan: ClickableSpan?): LinkTarget? {
                return try {
                    val spannable: Spanned = textView.text as Spanned

                    // A URLSpan supplies its url; any other ClickableSpan reports the text it
                    // covers, so a span over the words Read more reports Read more.
                    val url: String = if (clickableSpan is URLSpan) {
                        clickableSpan.url
                    } else {
                        val start = spannable.getSpanStart(clickableSpan)
                        val end = spannable.getSpanEnd(clickableSpan)
                        spannable.subSequence(start, end).toString()
                    }
                    LinkTarget(
                        clickableSpan,
                        url
                    )
                } catch (e: Exception) {
                    JPLog.logException(
                        Firebase.crashlytics,
                        "JPLinkMovementMethod",
                        e.fillInStackTrace(),
                        ""
                    )
                    null
                }
            }
        }
    }
}
