/*
 * Static logging facade that writes to android.util.Log only when AppConfig.ENABLE_LOGGING is on,
 * and uses the tag "JPLog" whenever a caller passes a null tag. The flag is copied into
 * enableLogging when the companion is initialized. logException, and the overloads delegating to
 * it, form the only path that acts with logging off: it then sends the exception to Crashlytics,
 * so each call reaches either Logcat or Crashlytics, never both.
 */
package dk.jp.common

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import config.AppConfig

class JPLog {
    companion object {
        private val enableLogging = AppConfig.ENABLE_LOGGING

        private const val DEFAULT_TAG = "JPLog"

        fun debug(tag: String?, message: String, tr: Throwable? = null) {
            if (enableLogging) {
                (tr)?.let {debug -> Log.d(tag ?: DEFAULT_TAG, message, debug)} ?: Log.d(tag ?: DEFAULT_TAG, message)
            }
        }

        fun info(tag: String?, message: String, tr: Throwable? = null) {
            if (enableLogging) {
                Log.i(tag ?: DEFAULT_TAG, message, tr)
            }
        }

        /**
         * Same output as info.
         */
        fun logInfo(tag: String?, message: String, tr: Throwable? = null) {
            if (enableLogging) {
                Log.i(tag ?: DEFAULT_TAG, message, tr)
            }
        }

        /**
         * With logging on, the context and message are joined by a newline, so an empty context
         * and a "timeout" message log "\ntimeout". With logging off, a blank context adds no
         * Crashlytics log line, and a null crashlytics drops the exception.
         */
        fun logException(
            crashlytics: FirebaseCrashlytics?,
            tag: String?,
            exception: Throwable,
            exceptionContext: String = ""
        ) {
            if (enableLogging) {
                debug(tag, "$exceptionContext\n${exception.message}", exception)
            } else {
                crashlytics?.let {
                    if (!exceptionContext.isBlank()) {
                        it.log(exceptionContext)
                    }
                    it.recordException(exception)
                }
            }
        }

        fun error(tag: String?, message: String, tr: Throwable? = null) {
            if (enableLogging) {
                Log.e(tag ?: DEFAULT_TAG, message, tr)
            }
        }

        fun warn(tag: String?, message: String, tr: Throwable? = null) {
            if (enableLogging) {
                Log.w(tag ?: DEFAULT_TAG, message, tr)
            }
        }

        // Other names the callers use for the same two sinks.
        fun d(tag: String?, message: String, tr: Throwable? = null) = debug(tag, message, tr)
        fun e(tag: String?, message: String, tr: Throwable? = null) = error(tag, message, tr)

        /**
         * Both Crashlytics overloads call logException in the same way, so choosing d or e here
         * does not change the level.
         */
        fun d(crashlytics: FirebaseCrashlytics?, tag: String?, exception: Throwable, exceptionContext: String = "") =
            logException(crashlytics, tag, exception, exceptionContext)
        fun e(crashlytics: FirebaseCrashlytics?, tag: String?, exception: Throwable, exceptionContext: String = "") =
            logException(crashlytics, tag, exception, exceptionContext)
    }
}
