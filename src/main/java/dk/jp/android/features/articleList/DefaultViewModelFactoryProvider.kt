/*
 * Wraps an activity as a no-argument function that hands out its default view model factory
 * whenever a caller invokes it.
 */
package dk.jp.android.features.articleList

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/** Provides the activity's default
 * [ViewModelProvider.Factory]. */
class DefaultViewModelFactoryProvider(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    /**
     * Reads the property at each call rather than storing it at construction.
     */
    override fun invoke() = activity.defaultViewModelProviderFactory
}
