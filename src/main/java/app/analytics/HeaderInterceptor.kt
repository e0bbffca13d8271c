package app.analytics

import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Every request is sent as JSON with the mobile origin header, replacing any values
        // already set for these names.
        val request = chain.f().i()
            .g("Content-Type", "application/json")
            .g("Accept", "application/json")
            .g("X-Origin", "MobileApp")
            .b()

        return chain.proceed(request)
    }
}
