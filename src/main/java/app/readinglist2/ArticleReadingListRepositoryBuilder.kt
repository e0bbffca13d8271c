/*
 * Reaches Hilt's singleton component through an entry point, so code without injection can get the
 * bound repository.
 */
package app.readinglist2

import android.content.Context
import dagger.hilt.EntryPoint
import dagger.hilt.EntryPoints
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/** Hands code that has only a context the graph's one reading-list repository. */
class ArticleReadingListRepositoryBuilder(private val context: Context) {

    /**
     * Looks the component up from the application context and asks it again on every call; nothing
     * is cached here.
     */
    fun build(): ArticleReadingListRepository =
        EntryPoints.get(context.applicationContext, AppEntryPoint::class.java).getContentLoader()

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface AppEntryPoint {
        fun getContentLoader(): ArticleReadingListRepository
    }
}
