/*
 * A suspend callback that hands the given view reference to suspendBindView on the weakly held
 * view model's auth manager.
 */
package dk.jp.android.utils

import dk.jp.android.features.articleList.ArticleListViewModel
import app.auth.AuthManagerView
import java.lang.ref.WeakReference

class ArticleReferenceNotifierAlt(
    private val reference: WeakReference<ArticleListViewModel>
) : suspend (WeakReference<AuthManagerView>) -> Unit {

    override suspend fun invoke(value: WeakReference<AuthManagerView>) {
        // If the view model is gone, the call is skipped without error.
        reference.get()?.authManager?.suspendBindView(value)
    }
}
