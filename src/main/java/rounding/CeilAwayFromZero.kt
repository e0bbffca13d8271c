package rounding

import kotlin.math.ceil
import kotlin.math.floor

/** Rounds away from zero (1.5 to 2, -1.5 to -2), so a fractional pixel size never collapses to 0. */
fun Float.CeilAwayFromZeroToInt(): Int = (if (this < 0f) floor(this) else ceil(this)).toInt()
