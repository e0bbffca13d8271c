/*
 * Gives Compose an entry point that embeds the view-based bottom sheet content layout and shows
 * its connection error with a click handler from the caller. composableLambda delegates to
 * ArticleWebViewContent. That function passes inflateBinding to AndroidViewBinding and runs
 * bindContent on the inflated binding in its update block.
 */
package app.articlewebview

import app.actions.showConnectionError
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidViewBinding
import app.ui.binding.BottomSheetContentBinding

internal object ComposableSingletons {

    object ArticleWebViewComposables {
        @Composable
        fun ArticleWebViewContent(modifier: Modifier, clickHandler: () -> Unit) {
            // The update block can run again on recomposition, so bindContent may be applied more
            // than once to the same binding.
            AndroidViewBinding(::inflateBinding, modifier) {
                bindContent(clickHandler, binding = this)
            }
        }

        /**
         * Has the same parameters as the generated inflate, so it can be passed as a function
         * reference.
         */
        fun inflateBinding(layoutInflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean) =
            BottomSheetContentBinding.inflate(
                layoutInflater,
                parent,
                attachToParent
            )

        fun bindContent(clickHandler: () -> Unit, binding: BottomSheetContentBinding) {
            binding.showConnectionError { clickHandler() }
        }
    }

    /**
     * Inflates the bottom sheet content binding and shows the connection error,
     * which runs the given click handler.
     */
    internal var composableLambda: @Composable (Modifier, () -> Unit) -> Unit =
        { modifier, clickHandler ->
            ArticleWebViewComposables.ArticleWebViewContent(modifier, clickHandler)
        }
}
