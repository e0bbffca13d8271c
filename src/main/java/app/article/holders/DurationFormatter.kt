/*
 * Formats a length as whole minutes and remaining seconds through a string resource, and falls
 * back to an unknown string for infinite or negative lengths.
 */
package app.article.holders

import android.content.Context
import app.res.StringResources
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/** Formats a podcast episode's length or played position as minutes:seconds, as the episode row shows it. */
object DurationFormatter {

    fun format(duration: Duration, context: Context): String {
        if (duration.isInfinite() || duration.isNegative()) {
            return context.getString(StringResources.podcast_duration_unknown)
        }
        // Partial seconds are dropped. For example, 125,900 ms gives 125 seconds and is shown from
        // 2 and 5; zero gives 0 and 0.
        val seconds = duration.inWholeSeconds
        return String.format(context.getString(StringResources.podcast_duration_format), seconds / 60, seconds % 60)
    }

    /** [millis] is a length in milliseconds, as the episodes give it. */
    fun format(millis: Long, context: Context): String = format(millis.milliseconds, context)
}
