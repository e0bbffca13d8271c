/*
 * Builds the Retrofit SessionApi client for an environment. It combines an OkHttp client carrying
 * a logging interceptor and HeaderInterceptor, JSON conversion set up by JsonConfig, and the
 * environment's base URL. Each call creates a new client and service.
 */
package app.analytics

import android.util.Log
import cp.Environment
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

object ApiClientFactory {
    fun createService(environment: Environment): SessionApi {
        // Create a logging interceptor (No Level Logging)
        val loggingInterceptor = HttpLoggingInterceptor { message -> logAnalytics(message)
        }.d(HttpLoggingInterceptor.Level.NONE)

        val okHttpClient = OkHttpClient.Builder()
            .a(loggingInterceptor)
            .a(HeaderInterceptor())  // Add the interceptor
            .d(90L, TimeUnit.SECONDS)
            .J(90L, TimeUnit.SECONDS)
            .M(90L, TimeUnit.SECONDS)
            .c()

        // Uses JsonConfig's settings, so unknown fields and unexpected values in responses don't
        // fail parsing.
        val jsonConverter = Json { JsonConfig.configure(this) }

        val retrofit = Retrofit.Builder()
            .addConverterFactory(tf.c_2.a(jsonConverter, "application/json".toMediaType())) // Use lenient parsing
            .client(okHttpClient)
            .baseUrl(Environment.baseUrl(environment))
            .build()

        return retrofit.create(SessionApi::class.java)
    }

    /**
     * Receives each message the logging interceptor emits and writes it to Logcat at debug level.
     */
    private fun logAnalytics(message: String) { Log.d("Analytics API", message)
    }

}
