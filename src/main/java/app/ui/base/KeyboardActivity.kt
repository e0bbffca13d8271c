/*
 * Base activity that applies the app's locale configuration to its context and offers show and
 * hide keyboard helpers, each logging any exception to Crashlytics instead of throwing.
 */
package app.ui.base

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import app.actions.applyLocaleConfiguration
import app.actions.logTag
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.common.JPLog

abstract class KeyboardActivity : AppCompatActivity() {
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base?.applyLocaleConfiguration())
    }

    fun showKeyboard(view: View) {
        try {
            getInputMethodManager()?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        } catch (throwable: Exception) {
            JPLog.logException(Firebase.crashlytics, logTag(), throwable.fillInStackTrace())
        }
    }

    fun hideKeyboard(view: View?) {
        try {
            // A null view returns early, since its window token is needed to hide the keyboard.
            if (view == null) return
            getInputMethodManager()?.hideSoftInputFromWindow(view.windowToken, 0)
        } catch (throwable: Exception) {
            JPLog.logException(Firebase.crashlytics, logTag(), throwable.fillInStackTrace())
        }
    }

    fun getInputMethodManager(): InputMethodManager? = try {
        // The safe cast yields null when the service is missing or of another type, and callers
        // then skip the call.
        getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    } catch (throwable: Exception) {
        JPLog.logException(Firebase.crashlytics, logTag(), throwable, "")
        null
    }
}
