/*
 * Supplies the owner's default view model factory when the lazily resolved owner has one, and the
 * fragment's default factory otherwise.
 */
package dk.jp.android.features.articleView

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/** Supplies the view model factory of the owner, or else of the fragment */
class ViewModelFactoryProvider(
    private val fragment: Fragment,
    private val ownerLazy: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Reading lazy.value resolves the owner on first call; an owner without a default factory
        // gives null, which selects the fragment fallback.
        return  ownerLazy.let { lazy ->
            when (val owner = lazy.value) {
                is HasDefaultViewModelProviderFactory -> owner.defaultViewModelProviderFactory
                else -> null
            }
        } ?: fragment.defaultViewModelProviderFactory
    }
}
