// Stand-in for the Snowplow Android tracker (not served here): a map of event fields.
package com.snowplowanalytics.snowplow.payload

import org.json.JSONArray
import org.json.JSONObject

class TrackerPayload {
    val map = LinkedHashMap<String, Any?>()

    /** A null value is left out, as the tracker does. */
    fun add(key: String, value: Any?) {
        if (value != null) map[key] = value
    }

    fun toJson() = JSONObject().also { json ->
        map.forEach { (k, v) -> json.put(k, if (v is Collection<*>) JSONArray(v) else v) }
    }
}
