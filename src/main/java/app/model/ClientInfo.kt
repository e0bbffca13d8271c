package app.model

import kotlinx.serialization.Serializable

/** The app the audio-analytics sessions are reported from. */
@Serializable
data class ClientInfo(
    val org: String,
    val brand: String,
    val client: String,
    val clientVersion: String,
)
