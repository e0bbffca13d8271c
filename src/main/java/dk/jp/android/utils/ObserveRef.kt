package dk.jp.android.utils

import dk.jp.android.features.articleList.ArticleListHost
import java.lang.ref.WeakReference

class ObserveRef(private val viewModelRef: WeakReference<ArticleListHost>) : suspend (WeakReference<*>) -> Unit {
    override suspend fun invoke(reference: WeakReference<*>) {
        // Holds the host only weakly, so once it is collected the call does nothing instead of
        // keeping it alive.
        viewModelRef.get()?.authManager?.observe(reference)
    }
}
