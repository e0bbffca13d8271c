/*
 * createView builds the row's view from the given context and may return null.
 */
package webview

import android.content.Context

/** Content whose row keeps its own view (web content, banner ads); limit is its view type. */
interface ContentModel {
    val limit: Int

    fun createView(selectedContext: Context): StorageView?
}
