/*
 * Date helpers that describe today and yesterday in relative words and every other date, past or
 * future, as dd.MM.yyyy, using calendar-day boundaries in the default time zone.
 */
package app.actions

import android.text.format.DateUtils
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.common.JPLog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Produces a relative date for today and yesterday, otherwise a date string
 * dd.MM.yyyy
 * @return Relative time description, or null if formatting fails
 */
fun Date.formatRelativeDate(): String? {
    try {
        val lastTimeMillis = System.currentTimeMillis()
        // This compares calendar days, not 24-hour windows, so 23:59 yesterday still counts as
        // yesterday at 00:01 today.
        if (isTodayOrYesterday(lastTimeMillis)) {
            // DAY_IN_MILLIS as the minimum resolution makes DateUtils describe whole days rather
            // than hours or minutes.
            return DateUtils.getRelativeTimeSpanString(
                this.time, lastTimeMillis, DateUtils.DAY_IN_MILLIS, 0
            ).toString()
        }
        return SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(this.time)
    } catch (e: Exception) {
        val msg = "Error parsing relativeDate using $this"
        JPLog.debug("Article", msg)
        JPLog.logException(Firebase.crashlytics, "Article", e.fillInStackTrace(), msg)

        return null
    }
}

fun Date.isSameDay(currentTimeMillis: Long): Boolean {
    val cal1 = Calendar.getInstance()
    cal1.time = Date(currentTimeMillis)
    val cal2 = Calendar.getInstance()
    cal2.time = this
    return cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR) && cal1.get(Calendar.YEAR) == cal2.get(
        Calendar.YEAR
    )
}

/**
 * Subtracting one day from now gives a moment on yesterday's date, and isSameDay compares only the
 * calendar day, so any time on that date matches.
 */
fun Date.isTodayOrYesterday(currentTimeMillis: Long): Boolean =
    isSameDay(currentTimeMillis) || isSameDay(currentTimeMillis - DateUtils.DAY_IN_MILLIS)
