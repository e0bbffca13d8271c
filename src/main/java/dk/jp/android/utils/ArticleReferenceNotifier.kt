/*
 * Passes an AuthManagerView reference on to the view model's auth manager through suspendBindView,
 * holding the view model only weakly.
 */
package dk.jp.android.utils

import dk.jp.android.features.articleList.ArticleListViewModel
import app.auth.AuthManagerView
import java.lang.ref.WeakReference

class ArticleReferenceNotifier(
    private val reference: WeakReference<ArticleListViewModel>
) : suspend (WeakReference<AuthManagerView>) -> Unit {

    override suspend fun invoke(value: WeakReference<AuthManagerView>) {
        // Does nothing when the view model has already been collected.
        reference.get()?.authManager?.suspendBindView(value)
    }
}
