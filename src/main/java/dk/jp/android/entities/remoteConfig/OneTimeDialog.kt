/*
 * Describes one remote-config dialog: identifier, title, body, start and end strings, and integer
 * priority.
 */
package dk.jp.android.entities.remoteConfig

import kotlinx.serialization.Serializable

/**
 * No property has a default, so kotlinx decoding fails when any key is missing.
 */
@Serializable
data class OneTimeDialog(
    val uuid: String,
    val title: String,
    val start: String,
    val end: String,
    val body: String,
    val priority: Int
)
