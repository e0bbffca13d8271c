package dk.jp.android.utils

import dk.jp.android.features.articleList.ArticleListViewModel
import java.lang.ref.WeakReference

/**
 * Weakly held view model; does nothing once it has been collected or authManager is null.
 */
class ArticleReferenceNotifierAlt(
    private val reference: WeakReference<ArticleListViewModel>
) : suspend (WeakReference<Any>) -> Unit {

    override suspend fun invoke(value: WeakReference<Any>) {
        reference.get()?.authManager?.notifyReference(value)
    }
}
