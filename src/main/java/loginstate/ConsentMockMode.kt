/*
 * Consent states the debug screen can force in place of the real one.
 */
package loginstate

/** Debug consent modes: the real consent state, or exactly one consent granted. */
enum class ConsentMockMode {
    REAL_STATE,
    CONSENT_DEPENDENT_BANNER_ADS,
    EXTERNAL_WEB_CONTENT,
    FIREBASE_ANALYTICS,
    FIREBASE_PERFORMANCE,
    GEMIUS,
    SNOWPLOW,
}
