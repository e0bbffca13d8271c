package entities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The SerialName values are the wire keys; renaming the Kotlin properties keeps serialized
 * payloads unchanged.
 */
/** The id a page gives a native view, which the podcast state is kept under. */
typealias NativeViewEntityId = String

@Serializable
@SerialName("dk.jp.compose.common.entities.NativeViewEntity")
data class NativeViewEntity(
    val id: String,
    @SerialName("data_native_view_type") val type: String,
    @SerialName("data_native_view_data") val data: NativeViewsProtocolPodcastData?
)
