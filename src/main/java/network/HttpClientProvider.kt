/*
 * Shares one HTTP client and adds optional headers to requests.
 */
package network

import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The one OkHttp client of the app.
 */
object HttpClientProvider {
    val client: OkHttpClient by lazy { OkHttpClient() }

    fun getHttpClient(): OkHttpClient = client
}

/**
 * A null value leaves the request unchanged; otherwise header replaces any header of the same
 * name.
 */
fun Request.Builder.withHeader(name: String, value: String?): Request.Builder =
    if (value == null) this else header(name, value)
