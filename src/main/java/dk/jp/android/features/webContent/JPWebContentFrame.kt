/*
 * A FrameLayout that inflates a web-content binding and acts as a RecyclerHost, so a JPWebView can
 * be moved into its root layout. Setting a storage view removes any JPWebView already in the root
 * and detaches the new one from its old parent. It then pins the view to all four edges of the
 * root with a ConstraintSet and adds it with a height chosen for the current orientation. Lookups
 * go through the web_content_webview id, and bindContent does nothing.
 */
package dk.jp.android.features.webContent

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.children
import app.actions.removeFromParent
import app.res.ViewIds
import app.ui.binding.WebContentFrameBinding
import webview.ContentModel
import webview.RecyclerHost
import webview.StorageView
import recyclerview.ViewState

class JPWebContentFrame @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), RecyclerHost {

    /**
     * Inflated with attachToParent true, so the layout's root becomes a child of this frame.
     */
    private val binding = WebContentFrameBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Returns null when no view with the web_content_webview id is under the root.
     */
    override fun getRecyclerViewViewStorageViewInterface(): JPWebView? =
        binding.root.findViewById(ViewIds.web_content_webview)

    override fun setRecyclerViewViewStorageView(recyclerViewViewStorageViewInterface: StorageView) {
        val constraintLayout = binding.root

        // Only JPWebView instances are attached; any other StorageView is ignored.
        when (val storageView = recyclerViewViewStorageViewInterface) {
            is JPWebView -> {
                // Detach any web view that is already attached before attaching the new one.
                val childCount = constraintLayout.childCount
                if (childCount > 0) {
                    for (child in constraintLayout.children) {
                        if (child is JPWebView) {
                            child.removeFromParent()
                        }
                    }
                }

                // A view can have only one parent, so it is detached from its previous parent
                // before addView below.
                storageView.removeFromParent()

                val constraintSet = androidx.constraintlayout.widget.ConstraintSet()
                // Cloning copies the root's current constraints, so applyTo keeps them while
                // adding the four edge connections.
                constraintSet.clone(constraintLayout)
                constraintSet.connect(
                    storageView.id,
                    androidx.constraintlayout.widget.ConstraintSet.START,
                    constraintLayout.id,
                    androidx.constraintlayout.widget.ConstraintSet.START
                )
                constraintSet.connect(
                    storageView.id,
                    androidx.constraintlayout.widget.ConstraintSet.END,
                    constraintLayout.id,
                    androidx.constraintlayout.widget.ConstraintSet.END
                )
                constraintSet.connect(
                    storageView.id,
                    androidx.constraintlayout.widget.ConstraintSet.TOP,
                    constraintLayout.id,
                    androidx.constraintlayout.widget.ConstraintSet.TOP
                )
                constraintSet.connect(
                    storageView.id,
                    androidx.constraintlayout.widget.ConstraintSet.BOTTOM,
                    constraintLayout.id,
                    androidx.constraintlayout.widget.ConstraintSet.BOTTOM
                )
                constraintSet.applyTo(constraintLayout)

                val res = constraintLayout.resources
                val orientation = res.configuration.orientation
                // The size depends on the configuration's orientation, so portrait and landscape
                // can get different minimum and layout heights.
                val size = storageView.createLayoutSize(orientation)
                storageView.minimumHeight = size.minimumHeight
                constraintLayout.addView(storageView, ViewGroup.LayoutParams.MATCH_PARENT, size.layoutParams)
            }

            else -> {}
        }
    }

    override fun bindContent(content: ContentModel?, viewState: ViewState) {}
}
