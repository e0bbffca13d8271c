/*
 * Trims a Spanned by copying it into a SpannableStringBuilder, then deleting the leading run and
 * then the trailing run of whitespace or non-breaking spaces. Spans on the remaining text stay in
 * place. Text made only of such characters yields a new empty builder. If anything throws, the
 * failure is logged to Crashlytics and the receiver is returned unchanged.
 */
package app.actions

import android.text.SpannableStringBuilder
import android.text.Spanned
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.common.JPLog

/**
 * Trims leading and trailing whitespace, including non-breaking spaces, from a Spanned text.
 */
fun Spanned.trimSpanned(): Spanned {
    try {
        var stringBuilder = SpannableStringBuilder(this)

        var first = 0
        val last = stringBuilder.length

        while (first < last) {
            if (stringBuilder[first].isWhitespace() ||
                stringBuilder[first] == 160.toChar()
            ) { // 160 is the non-breaking space
                first++
            } else {
                break
            }
        }

        // Every character was whitespace, as in "  ", so nothing is kept.
        if (first == last) {
            return SpannableStringBuilder()
        } else if (first > 0) {
            stringBuilder = stringBuilder.delete(0, first)
        }

        val trimmedLength = stringBuilder.length
        var end = trimmedLength

        // For " ab" followed by a non-breaking space, the leading pass deletes one character,
        // leaving a length of 3. This pass then moves end from 3 to 2 and deletes the final
        // character.
        while (end > 0) {
            if (stringBuilder[end - 1].isWhitespace() ||
                stringBuilder[end - 1] == 160.toChar()
            ) { // 160 is the non-breaking space
                end--
            } else {
                break
            }
        }

        if (end < trimmedLength) {
            stringBuilder = stringBuilder.delete(end, trimmedLength)
        }

        return stringBuilder
    } catch (e: Exception) {
        JPLog.logException(
            Firebase.crashlytics,
            "Spanned.trimSpanned()",
            e.fillInStackTrace(),
            "failed to trim Spanned: "
        )
        return this
    }

}
