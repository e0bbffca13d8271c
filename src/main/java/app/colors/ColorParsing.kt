/*
 * Surrounding spaces are trimmed first; any text Color rejects gives null instead of throwing.
 */
package app.colors

import android.graphics.Color

/** A colour the backend sends as text ("#RRGGBB", "#AARRGGBB" or a colour name); null when it is none. */
fun String.parseColor(): Int? = try {
    Color.parseColor(trim())
} catch (e: IllegalArgumentException) {
    null
}
