/*
 * Casts the producer's value to a ViewModelStoreOwner on each call, failing when it is null or not
 * an owner.
 */
package dk.jp.android.features.articleView

import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreOwnerProvider(private val ownerProducer: () -> Any?) : () -> ViewModelStoreOwner {
    override fun invoke() = ownerProducer() as ViewModelStoreOwner
}
