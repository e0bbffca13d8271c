/*
 * A single-method interface, so a lambda can serve as a factory and each call returns a fresh span
 * object. BulletSpanFactory makes bullets in its colour with the standard gap width.
 */
package article.content

import android.text.style.BulletSpan
import androidx.annotation.ColorInt

/** Makes the span that replaces each span of one kind in formatted article text. */
fun interface SpanFactory {
    fun create(): Any
}

/** Bullets in the given colour, for list items in article text. */
class BulletSpanFactory(@ColorInt private val color: Int) : SpanFactory {
    override fun create(): Any = BulletSpan(BulletSpan.STANDARD_GAP_WIDTH, color)
}
