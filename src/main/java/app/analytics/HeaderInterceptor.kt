/*
 * Rewrites each outgoing request to carry JSON Content-Type and Accept headers plus an X-Origin
 * header, replacing any earlier values of those headers.
 */
package app.analytics

import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("Content-Type", "application/json")
            .header("Accept", "application/json")
            .header("X-Origin", "MobileApp")
            .build()

        return chain.proceed(request)
    }
}
