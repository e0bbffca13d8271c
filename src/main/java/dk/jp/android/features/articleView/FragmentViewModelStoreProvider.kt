/*
 * Supplies the owner's ViewModelStore, resolving the lazy owner only when a store is first
 * requested.
 */
package dk.jp.android.features.articleView

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class FragmentViewModelStoreProvider(val lazyViewModel: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override operator fun invoke() = lazyViewModel.value.viewModelStore
}
