/*
 * Asks the fragment's article list activity, when one is attached, to refresh its data.
 */
package dk.jp.android.features.sectionWebView

class ArticleListRefresher(private val fragment: SectionWebViewFragment) {
    operator fun invoke() {
        fragment.articleListActivity?.refreshDataIfViewModelIsInitialized()
    }
}
