package webview

import android.view.View
import app.article.holders.BaseViewHolder as BaseHolder

/**
 * A view holder that binds the ItemView (if it is a RecyclerHost) with the ItemView's storage host
 */
class ContentViewHolder(view: View) : BaseHolder(view), StorageViewHolder2 {

    private val hostView: RecyclerHost?
        /**
         * Returns the RecyclerHost from the item view or null if the item view is not a RecyclerHost.
         */
        get() = if (itemView is RecyclerHost) itemView as RecyclerHost else null

    private var content: ContentModel? = null

    /**
     * The callback runs only when a storage view exists, and that view is cleared first; the id is
     * unused.
     */
    override fun loadStorage(id: Int, handleView: (StorageView?) -> Unit) {
        setLoading(false)
        storageView?.let {
            it.clear()
            handleView.invoke(it)
        }
    }

    override val storageView get() = hostView?.getRecyclerViewViewStorageViewInterface()


    override fun resume() {
        storageView?.resume()
    }


    override fun setRecyclerViewViewStorageView(recyclerViewViewStorageViewInterface: StorageView) {
        hostView?.setRecyclerViewViewStorageView(recyclerViewViewStorageViewInterface)
    }


    /**
     * The stored content is handed to the storage view on the next attach, not immediately.
     */
    fun setContent(content: ContentModel) {
        setLoading(false)
        this.content = content
    }

    override fun onViewAttachedToWindow(v: View) {
        // Runs on every attach with the most recent content, which may still be null if setContent
        // was never called.
        hostView?.getRecyclerViewViewStorageViewInterface()?.apply {
            setContent(content)
            bind()
        }
    }

    override fun onViewDetachedFromWindow(v: View) {}
}
