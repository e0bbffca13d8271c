package dk.jp.android.utils

import dk.jp.android.features.articleList.ArticleListViewModel
import java.lang.ref.WeakReference

/**
 * Holds the view model weakly so this callback does not keep it alive.
 */
class ArticleReferenceNotifier(
    private val reference: WeakReference<ArticleListViewModel>
) : suspend (WeakReference<Any>) -> Unit {

    override suspend fun invoke(value: WeakReference<Any>) {
        // If the view model was collected, or authManager is null, the notification is dropped.
        reference.get()?.authManager?.notifyReference(value)
    }
}
