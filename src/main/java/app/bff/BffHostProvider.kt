/*
 * Parses the backend URL once at construction and serves its three parts. A URL without a port
 * gets its scheme's default from OkHttp, e.g. 80 for http and 443 for https.
 */
package app.bff

import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Where the app's backend (BFF) answers: scheme, host and port, which every request URL is built on.
 */
interface BffHostProvider {
    val scheme: String
    val host: String
    val port: Int
}

/**
 * Reads the backend address from the setting [SETTING] (a system property holding a URL such as
 * "http://127.0.0.1:8089"); without it the backend is looked for on this machine at [DEFAULT_URL].
 */
class BffHostProviderImpl(url: String = System.getProperty(SETTING) ?: DEFAULT_URL) : BffHostProvider {
    /**
     * toHttpUrl throws IllegalArgumentException on a malformed URL, so a bad setting fails when
     * the provider is created.
     */
    private val address = url.toHttpUrl()

    override val scheme: String get() = address.scheme
    override val host: String get() = address.host
    override val port: Int get() = address.port

    companion object {
        const val SETTING = "bff.url"
        const val DEFAULT_URL = "http://127.0.0.1:8089"
    }
}
