// Stand-in for the Snowplow Android tracker (not served here): the screen-view and structured events with their entities.
package com.snowplowanalytics.snowplow.event

import com.snowplowanalytics.snowplow.payload.SelfDescribingJson
import java.util.UUID
import org.json.JSONObject

abstract class AbstractEvent {
    val entities = ArrayList<SelfDescribingJson>()

    fun entities(entities: List<SelfDescribingJson>): AbstractEvent = apply { this.entities += entities }

    /** The event's own fields in the tracker protocol. */
    internal abstract fun fields(): Map<String, String>
}

class ScreenView(val name: String, val id: UUID) : AbstractEvent() {
    override fun fields() = mapOf(
        "e" to "ue",
        "ue_pr" to SelfDescribingJson(
            "iglu:com.snowplowanalytics.snowplow/unstruct_event/jsonschema/1-0-0",
            SelfDescribingJson(
                "iglu:com.snowplowanalytics.mobile/screen_view/jsonschema/1-0-0",
                JSONObject().put("name", name).put("id", id.toString())
            ).toJson()
        ).toJson().toString()
    )
}

class Structured(val category: String, val action: String) : AbstractEvent() {
    override fun fields() = mapOf("e" to "se", "se_ca" to category, "se_ac" to action)
}
