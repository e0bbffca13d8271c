/*
 * Applies shared parser settings to a JsonBuilder, and ApiClientFactory uses them. Unknown keys
 * are skipped, and nulls are omitted when encoding.
 */
package app.analytics

import kotlinx.serialization.json.JsonBuilder

object JsonConfig {
    fun configure(builder: JsonBuilder) {

        builder.apply {
            ignoreUnknownKeys = true
            isLenient = true
            explicitNulls = false
            coerceInputValues = true // handles unknown values gracefully
        }
    }
}
