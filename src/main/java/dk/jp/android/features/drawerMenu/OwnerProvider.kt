/*
 * Adapts a ViewModelStoreOwner producer to a function type, calling the producer anew on every
 * invocation.
 */
package dk.jp.android.features.drawerMenu

import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerProvider(private val producer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
    override fun invoke() = producer()
}
