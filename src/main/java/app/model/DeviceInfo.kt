package app.model

/** The device the audio-analytics sessions are reported from. */
data class DeviceInfo(
    val os: String,
    val osVersion: String,
    val deviceModel: String,
)
