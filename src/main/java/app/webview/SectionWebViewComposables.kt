/*
 * Exposes a composable lambda that embeds the bottom-sheet layout in Compose through view binding.
 * It fills that layout with the connection-error content and hands the content's action to the
 * caller's click handler. factory inflates the binding once, and update applies the content to it.
 */
package app.webview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidViewBinding
import app.actions.showConnectionError
import app.ui.binding.BottomSheetContentBinding

object SectionWebViewComposables {

    val composableLambda: @Composable (Modifier, () -> Unit) -> Unit = { modifier, clickHandler ->
        AndroidViewBinding(
            modifier = modifier,
            update = { setContent(clickHandler, this) },
            factory = ::inflateBinding,
        )
    }

    private fun inflateBinding(
        inflater: LayoutInflater,
        parent: ViewGroup,
        isParent: Boolean
    ): BottomSheetContentBinding {
        // The Boolean is the attach-to-parent flag that AndroidViewBinding passes into its
        // factory.
        return BottomSheetContentBinding.inflate(inflater, parent, isParent)
    }

    private fun setContent(
        clickHandler: () -> Unit,
        binding: BottomSheetContentBinding
    ) {
        binding.showConnectionError {
            clickHandler()
        }
    }
}
