/*
 * Gives any View a random opaque-hue background with the given alpha, for debug overlays.
 */
package app.article.holders

import android.graphics.Color
import android.view.View
import java.util.Random

fun View.setRandomBackgroundColor(alpha: Int): View {
    val rnd = Random()
    setBackgroundColor(
        Color.argb(
            alpha, rnd.nextInt(256),
            rnd.nextInt(256),
            rnd.nextInt(256),
        ),
    )
    return this
}
