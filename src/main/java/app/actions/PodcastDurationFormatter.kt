/*
 * Turns a podcast's total duration into a localized minutes-and-seconds string. A null receiver,
 * an unknown duration or a formatting failure all give the unknown-duration text instead.
 */
package app.actions

import android.content.Context
import app.podcast.PodcastPosition
import app.res.StringResources
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.common.JPLog

/**
 * Formats the total duration as minutes and seconds, or returns the unknown-duration text
 */
internal fun PodcastPosition?.formatPodcastPosition(context: Context): String {
    return if (this != null && !PodcastPosition.isUnknown(totalDuration())) {
        // The second format argument is the remainder after whole minutes; with integer seconds,
        // 185 gives 3 and 185 − 180 = 5.
        val durationSeconds = PodcastPosition.toSeconds(totalDuration())
        try{
            String.format(
                context.getString(StringResources.podcast_duration_format),
                (durationSeconds / 60),
                (durationSeconds - (durationSeconds / 60) * 60)
            )
        }
        catch(e: Exception){
            JPLog.logException(Firebase.crashlytics, "formatPodcastPositionFromTotalSeconds", e.fillInStackTrace())
            context.getString(StringResources.podcast_duration_unknown)
        }
    } else {
        context.getString(StringResources.podcast_duration_unknown)
    }
}
