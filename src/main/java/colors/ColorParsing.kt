package colors

import android.graphics.Color

/** The colour a "#rrggbb" or "#aarrggbb" string names, or null when it is missing or no colour. */
fun toColorInt(color: String?): Int? =
    color?.let { runCatching { Color.parseColor(it) }.getOrNull() }
