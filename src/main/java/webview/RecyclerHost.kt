/*
 * Row layouts store a StorageView, which is null until set, and bind a ContentModel with the
 * list's ViewState.
 */
package webview

import recyclerview.ViewState

/** A row layout that hosts a [StorageView]. */
interface RecyclerHost {
    fun getRecyclerViewViewStorageViewInterface(): StorageView?

    fun setRecyclerViewViewStorageView(recyclerViewViewStorageViewInterface: StorageView)

    fun bindContent(content: ContentModel?, viewState: ViewState)
}
