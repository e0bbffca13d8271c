/*
 * Extends the attach-state listener, so each holder gets attach and detach callbacks for its item
 * view; the stored view is fetched by id through loadStorage's callback.
 */
package webview

import android.view.View

/** A view holder whose item view is a [RecyclerHost]; the adapters hand it the stored view. */
interface StorageViewHolder2 : View.OnAttachStateChangeListener {
    val storageView: StorageView?

    fun setRecyclerViewViewStorageView(recyclerViewViewStorageViewInterface: StorageView)

    fun loadStorage(id: Int, handleView: (StorageView?) -> Unit)

    fun resume()

    /** The holders show no loading state of their own; the stored view shows its placeholder. */
    fun setLoading(loading: Boolean) {}

    /** Hands the stored view (cleared by loadStorage) to [action], e.g. to keep it in the registry. */
    fun doAndRemoveRecyclerViewViewStorageView(id: Int, action: (StorageView) -> Unit) =
        loadStorage(id) { it?.let(action) }
}
