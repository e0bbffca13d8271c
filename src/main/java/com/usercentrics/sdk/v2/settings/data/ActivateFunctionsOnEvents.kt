/*
 * Serializable settings entry naming an event, a function and string parameters; any field missing
 * from the input decodes as null.
 */
package com.usercentrics.sdk.v2.settings.data

import kotlinx.serialization.Serializable

@Serializable
internal data class ActivateFunctionsOnEvents(
    val event: String? = null,
    val function: String? = null,
    val params: List<String>? = null
)
