/*
 * Returns the ViewModelStore of the lazily resolved owner, resolving the owner on first call.
 */
package dk.jp.android.features.drawerMenu

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreProvider(private val owner: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke() = owner.value.viewModelStore
}
