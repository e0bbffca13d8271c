/*
 * Clears any active text selection in a TextView by resetting its text to a spannable copy without
 * selection spans. Exceptions are logged to Crashlytics rather than thrown.
 */
package app.actions

import android.text.Selection
import android.text.SpannableString
import android.view.View
import android.widget.TextView
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.common.JPLog

fun TextView.clearTextSelection() {
  // Hidden or empty views have nothing to clear.
  if (visibility == View.GONE || text.isNullOrEmpty()) return
  try {
    val selectionStart = Selection.getSelectionStart(text)
    // -1 means there is no selection, so the text is left untouched.
    if (selectionStart != -1) {
      val spannableString = SpannableString(text)
      Selection.removeSelection(spannableString)
      setText(spannableString, TextView.BufferType.SPANNABLE)
    }
  } catch (e: Exception) {
    JPLog.logException(Firebase.crashlytics, "TextViewExtensions", e.fillInStackTrace())
  }
}
