/*
 * CacheHolder itself is a bare marker; only CacheStateReady carries a Json, which parse checks for
 * before decoding.
 */
package app.cache

import kotlinx.serialization.json.Json

/**
 * Holds the Json the app (de)serializes its cached and fetched data with.
 */
interface CacheHolder

class CacheStateReady : CacheHolder {
    val json: Json = Json {
        // Extra fields in the input are skipped instead of failing the decode.
        ignoreUnknownKeys = true
        explicitNulls = false
    }

    // The other names the callers read the same Json under.
    val codec: Json get() = json
    val format: Json get() = json
    fun codec(): Json = json
}
