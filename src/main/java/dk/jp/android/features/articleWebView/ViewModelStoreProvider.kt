/*
 * Returns the view model store of the owner held in the Lazy, reading the Lazy only when the store
 * is requested.
 */
package dk.jp.android.features.articleWebView

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(
    private val ownerLazy: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return this.ownerLazy.value.viewModelStore
    }
}
