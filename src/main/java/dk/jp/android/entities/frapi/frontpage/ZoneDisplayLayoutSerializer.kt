/*
 * Converts ZoneDisplayLayout values to and from plain strings for kotlinx.serialization. Decoding
 * accepts four exact, case-sensitive names. Any other string is logged to Crashlytics through
 * JPLog and replaced by the default layout, so an unknown value does not stop parsing. Encoding
 * writes the same four names back.
 */
package dk.jp.android.entities.frapi.frontpage

import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.common.JPLog
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object ZoneDisplayLayoutSerializer : KSerializer<ZoneDisplayLayout> {
    /**
     * The descriptor is a primitive string, so the layout appears as a bare string such as
     * "MOST_READ" rather than as an object.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("ZoneDisplayLayout", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): ZoneDisplayLayout {
        // `with` makes the decoded string `this`, so the `when` and the error message both use it.
        return with(decoder.decodeString()) {
            when (this) {
                "default" -> ZoneDisplayLayout.default
                "LATEST_NEWS" -> ZoneDisplayLayout.LATEST_NEWS
                "MOST_READ" -> ZoneDisplayLayout.MOST_READ
                "DAILY_LIVE_CONTENT" -> ZoneDisplayLayout.DAILY_LIVE_CONTENT
                else -> {
                    // Unknown layouts are reported and fall back to the default layout
                    JPLog.logException(
                        Firebase.crashlytics,
                        "ZoneDisplayLayoutSerializer",
                        IllegalArgumentException("$this is not supported").fillInStackTrace()
                    )
                    // For example, "most_read" does not match "MOST_READ" and decodes to default.
                    ZoneDisplayLayout.default
                }
            }
        }
    }

    override fun serialize(encoder: Encoder, value: ZoneDisplayLayout) {
        encoder.encodeString(
            when (value) {
                ZoneDisplayLayout.default -> "default"
                ZoneDisplayLayout.LATEST_NEWS -> "LATEST_NEWS"
                ZoneDisplayLayout.MOST_READ -> "MOST_READ"
                ZoneDisplayLayout.DAILY_LIVE_CONTENT -> "DAILY_LIVE_CONTENT"
            }
        )
    }
}
