package dk.jp.android.features.mediaPlayer.podcast

import com.google.android.exoplayer2.analytics.AnalyticsListener

/**
 * Supplier that always yields null, usable wherever a nullable AnalyticsListener factory is expected.
 */
object NullValueSupplier : () -> AnalyticsListener? {
    override fun invoke(): AnalyticsListener? = null
}
