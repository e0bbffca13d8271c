/*
 * Suspend function object that passes the given AuthManagerView reference to suspendBindView on
 * the view model's authManager, doing nothing if either is gone.
 */
package dk.jp.android.utils

import app.auth.AuthManagerView
import dk.jp.android.features.articleList.ArticleListViewModel as ArticleListHost
import java.lang.ref.WeakReference

class ObserveRef(private val viewModelRef: WeakReference<ArticleListHost>) : suspend (WeakReference<AuthManagerView>) -> Unit {
    override suspend fun invoke(reference: WeakReference<AuthManagerView>) {
        viewModelRef.get()?.authManager?.suspendBindView(reference)
    }
}
