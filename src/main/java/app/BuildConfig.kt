/*
 * Gathers build switches and endpoints. The web-view switch and the sign-in URL are read from
 * system properties on every access, and the access-management host and scheme are parsed again
 * from that URL each time.
 */
package app

import app.res.AuthFlags

/**
 * Build settings of the app (what the Android build would generate).
 */
object BuildConfig {
    /** Articles and sections in the web view instead of natively: the setting articles.webview=true (read on each use; default false). */
    val OPEN_ARTICLES_AND_SECTIONS_IN_WEB_VIEW: Boolean
        get() = System.getProperty("articles.webview").toBoolean()

    const val usercentricsEnabled = true
    const val PODCAST_SERVICE_ENABLED = true
    const val PODCAST_TAB_ENABLED = true
    const val TOP_IMAGE_BEFORE_MEDIA = false

    /**
     * Exposed to Java as a plain static field rather than through a getter.
     */
    @JvmField
    val oAuth_scopes: Array<String> = AuthFlags.defaultScopes

    /** Sign-in server (OpenID Connect): the setting signin.url (read on each use), else this machine. */
    val SIGN_IN_URL: String get() = System.getProperty("signin.url") ?: "http://localhost:8090"

    /** The access management is reached on the sign-in server's host. */
    val ACCESS_MANAGEMENT_HOST: String get() = java.net.URI(SIGN_IN_URL).authority

    /**
     * With the default URL, the authority is localhost:8090 and the scheme is http.
     */
    val ACCESS_MANAGEMENT_SCHEME: String get() = java.net.URI(SIGN_IN_URL).scheme
}
