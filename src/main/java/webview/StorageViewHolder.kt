package webview

import android.view.View
import app.article.holders.BaseViewHolder
import web.content.Content

class StorageViewHolder(view: View) :
    BaseViewHolder(view),
    StorageViewHolder2 {
    /**
     * Null when the item view is not a RecyclerHost, making every storage call below a no-op.
     */
    val hostView: RecyclerHost?
        /**
         * Returns the RecyclerHost from the item view or null if the item view is not a RecyclerHost.
         */
        get() {
            val view =
                if (itemView is RecyclerHost) itemView as RecyclerHost else null

            return view
        }

    /**
     * Never assigned in this class, so attaching always passes null content.
     */
    private var content: ContentModel? = null

    override val storageView get() = hostView?.getRecyclerViewViewStorageViewInterface()

    override fun setRecyclerViewViewStorageView(recyclerViewViewStorageViewInterface: StorageView) {
        hostView?.setRecyclerViewViewStorageView(recyclerViewViewStorageViewInterface)
    }

    fun setContent(content: Content) {
        // The given content is ignored; only the loading state changes.
        setLoading(false)
    }

    override fun loadStorage(id: Int, handleView: (StorageView?) -> Unit) {
        setLoading(false)
        // The callback runs only when a storage view exists, and that view is cleared first.
        storageView?.let {
            it.clear()
            handleView.invoke(it)
        }
    }


    override fun resume() {
        storageView?.resume()
    }


    /**
     * Binds the ItemView (if it is a RecyclerHost) with the ItemView's storage host
     */
    override fun onViewAttachedToWindow(v: View) {
        // Content and bind are applied on each attach, not at bind time, so a recycled view is
        // refreshed when shown.
        hostView?.getRecyclerViewViewStorageViewInterface()?.apply {
            setContent(content)
            bind()
        }
    }

    override fun onViewDetachedFromWindow(v: View) {}
}
