/*
 * Holds the flow an article list is published through; subclasses load the list and write it into
 * the flow.
 */
package frontpage.render

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import listitems.ArticleListData
import resource.Resource

/**
 * Builds the article list of a section (FrontpageRenderer from FRAPI, ArticleListDataGetter from
 * CAPI templates) and publishes it, with its loading and error states, in one flow.
 */
abstract class BaseUseCase {

    /**
     * Starts as loading with no data, so collectors see loading until loadArticles first emits.
     */
    val state: MutableStateFlow<Resource<ArticleListData>> = MutableStateFlow(Resource.loading(null))

    /**
     * A read-only view of the same flow.
     */
    fun getArticleListFlow(): StateFlow<Resource<ArticleListData>> = state

    /** Loads the list for the section key and emits it; false when nothing could be emitted. */
    abstract suspend fun loadArticles(key: String): Boolean
}
