package reading

import android.content.Context
import dagger.hilt.EntryPoints

/**
 * Provides the ArticleStore for a given application context through an entry point.
 */
class ArticleStoreProvider(applicationContext: Context) {

    /**
     * Entry point that exposes the ArticleStore.
     */
    interface ArticleStoreEntryPoint {
        /**
         * Resolved against the application context, so the store comes from that dependency graph.
         */
        fun getArticleStore(): ArticleStore
    }

    /**
     * Property that retrieves the ArticleStore instance from the entry point.
     */
    val store: ArticleStore = EntryPoints.get(applicationContext, ArticleStoreEntryPoint::class.java).getArticleStore()
}
