/*
 * Supplies CreationExtras for a view model lookup. It prefers the explicit producer, then the
 * lazily resolved owner's default extras, and falls back to CreationExtras.Empty when neither
 * yields any.
 */
package dk.jp.android.features.drawerMenu

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasProvider(
	private val extrasProducer: (() -> CreationExtras)?,
	private val owner: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {
	override operator fun invoke(): CreationExtras =
		extrasProducer?.invoke()
			?: (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
			?: CreationExtras.Empty
}
