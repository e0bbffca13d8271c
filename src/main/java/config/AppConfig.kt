/*
 * ENABLE_LOGGING is a const val, so its value is inlined into the code that reads it.
 */
package config

/**
 * Build-time switches of the app; logcat logging is on in this build (JPLog sends to Crashlytics
 * when it is off).
 */
object AppConfig {
    const val ENABLE_LOGGING: Boolean = true
}
