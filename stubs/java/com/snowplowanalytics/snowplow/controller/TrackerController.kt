// Stand-in for the Snowplow Android tracker (not served here): sends each tracked event with OkHttp to the collector (GET /i with query fields, or POST of a JSON payload_data batch).
package com.snowplowanalytics.snowplow.controller

import com.snowplowanalytics.snowplow.configuration.NetworkConfiguration
import com.snowplowanalytics.snowplow.configuration.TrackerConfiguration
import com.snowplowanalytics.snowplow.event.AbstractEvent
import com.snowplowanalytics.snowplow.payload.SelfDescribingJson
import java.io.IOException
import java.util.UUID
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject
import com.snowplowanalytics.snowplow.network.HttpMethod

class TrackerController internal constructor(
    val namespace: String,
    private val network: NetworkConfiguration,
    private val config: TrackerConfiguration,
) {
    @Volatile
    var userAnonymisation = false

    private val client = network.okHttpClient ?: OkHttpClient()
    private val collector = network.endpoint.let { if (it.startsWith("http://") || it.startsWith("https://")) it else "https://$it" }

    /**
     * Each event is sent at once and a failed send is dropped, unlike the tracker, which stores
     * and retries events.
     */
    fun track(event: AbstractEvent): UUID {
        val eventId = UUID.randomUUID()
        val fields = LinkedHashMap<String, String>()
        fields["eid"] = eventId.toString()
        fields["dtm"] = System.currentTimeMillis().toString()
        fields["tna"] = namespace
        fields["aid"] = config.appId
        fields["p"] = config.devicePlatform.value
        fields += event.fields()
        if (event.entities.isNotEmpty()) {
            fields["co"] = SelfDescribingJson(
                "iglu:com.snowplowanalytics.snowplow/contexts/jsonschema/1-0-1",
                JSONArray(event.entities.map { it.toJson() })
            ).toJson().toString()
        }
        val request = Request.Builder().apply {
            if (network.method == HttpMethod.GET) {
                url("$collector/i".toHttpUrl().newBuilder().apply { fields.forEach { (k, v) -> addQueryParameter(k, v) } }.build())
            } else {
                url("$collector/com.snowplowanalytics.snowplow/tp2")
                val body = SelfDescribingJson(
                    "iglu:com.snowplowanalytics.snowplow/payload_data/jsonschema/1-0-4",
                    JSONArray().put(JSONObject(fields as Map<*, *>))
                ).toJson().toString()
                post(body.toRequestBody("application/json; charset=utf-8".toMediaType()))
            }
            // Here the flag only sets this header; the tracker sends it under server anonymisation
            // and uses this flag to leave out user identifiers.
            if (userAnonymisation) header("SP-Anonymous", "*")
        }.build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {}
            override fun onResponse(call: Call, response: Response) = response.close()
        })
        return eventId
    }
}
