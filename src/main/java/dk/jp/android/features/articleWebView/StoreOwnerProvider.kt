/*
 * Delegates to the wrapped provider on every call and returns whichever ViewModelStoreOwner it
 * gives, caching nothing.
 */
package dk.jp.android.features.articleWebView

import androidx.lifecycle.ViewModelStoreOwner

class StoreOwnerProvider(
    private val provider: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner {
        return this.provider.invoke()
    }
}
