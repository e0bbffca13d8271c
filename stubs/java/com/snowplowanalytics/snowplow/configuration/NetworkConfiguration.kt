// Stand-in for the Snowplow Android tracker (not served here): the collector address (http/https given or https assumed), method and HTTP client.
package com.snowplowanalytics.snowplow.configuration

import com.snowplowanalytics.snowplow.network.HttpMethod
import okhttp3.OkHttpClient

class NetworkConfiguration(val endpoint: String, val method: HttpMethod = HttpMethod.POST) {
    var okHttpClient: OkHttpClient? = null
        private set

    fun setOkHttpClient(client: OkHttpClient) {
        okHttpClient = client
    }
}
