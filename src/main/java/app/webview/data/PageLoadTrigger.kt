/*
 * HeaderProvider reads these values: user_initiated and auth_updated make its headers ask to skip
 * the cache.
 */
package app.webview.data

/** Why a web-view page is (re)loaded: the first load, a retry or pull-to-refresh, a login change, or a link in the page. */
@Suppress("EnumEntryName")
enum class PageLoadTrigger {
    initial,
    user_initiated,
    auth_updated,
    webview_initiated,
}
