package dk.jp.android.features.articleView

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/** Supplies the creation extras for a view model of a lazily resolved owner */
class ViewModelExtrasProvider(
    private val producer: (() -> CreationExtras)?,
    private val ownerLazy: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    /**
     * Resolves the lazy owner only when no producer is given or the producer returns null; an
     * owner without a default factory yields empty extras rather than failing.
     */
    override fun invoke(): CreationExtras {
        // Try the producer first, then fall back on the owner
        return producer?.invoke() ?: ownerLazy.let { lazy ->
            when (val owner = lazy.value) {
                is HasDefaultViewModelProviderFactory -> owner.defaultViewModelCreationExtras
                else -> CreationExtras.Empty
            }
        }
    }
}
