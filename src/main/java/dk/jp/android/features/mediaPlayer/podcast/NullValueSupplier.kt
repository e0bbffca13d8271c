package dk.jp.android.features.mediaPlayer.podcast

import z6.k_2

/**
 * Supplier that always yields null, usable wherever a nullable k_2 factory is expected.
 */
object NullValueSupplier : () -> k_2? {
    override fun invoke(): k_2? = null
}
