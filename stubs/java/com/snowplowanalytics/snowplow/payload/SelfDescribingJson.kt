// Stand-in for the Snowplow Android tracker (not served here): data under an Iglu schema.
package com.snowplowanalytics.snowplow.payload

import org.json.JSONObject

class SelfDescribingJson(val schema: String, val data: Any) {
    fun toJson(): JSONObject = JSONObject().put("schema", schema)
        .put("data", if (data is TrackerPayload) data.toJson() else data)
}
