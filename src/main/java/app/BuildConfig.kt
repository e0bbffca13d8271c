package app

import app.res.AuthFlags

/**
 * Build settings of the app (what the Android build would generate).
 */
object BuildConfig {
    const val DEBUG = false
    const val OPEN_ARTICLES_AND_SECTIONS_IN_WEB_VIEW = false
    const val usercentricsEnabled = true
    const val PODCAST_SERVICE_ENABLED = true
    const val PODCAST_TAB_ENABLED = true
    const val TOP_IMAGE_BEFORE_MEDIA = false

    @JvmField
    val oAuth_scopes: Array<String> = AuthFlags.defaultScopes

    /** Sign-in server (OpenID Connect); points at this machine. */
    const val SIGN_IN_URL = "http://localhost:8089"

    /** Host of the access management (BFF); points at this machine. */
    const val ACCESS_MANAGEMENT_HOST = "localhost:8089"
    const val ACCESS_MANAGEMENT_SCHEME = "http"
}
