package dk.jp.android.features.articleList

import web.content.ArticleContent
import kotlinx.coroutines.CoroutineScope
import resource.Resource

/**
 * Acts as a suspend function value, so it can be handed to code that runs suspend (CoroutineScope)
 * -> Unit blocks.
 */
class TemplateRenderer(
    private val viewModel: ArticleListViewModel,
    private val template: ArticleContent
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Publishes the fixed template as a success result, with no loading or error state emitted
        // first.
        viewModel.contentState.emit(Resource.success(template))
    }
}
