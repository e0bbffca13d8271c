package dk.jp.android.features.articleList

import androidx.lifecycle.viewModelScope
import config.AppConfig
import feed.FeedItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ll.z0_2
import resource.Resource
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Entry point for a content load; the caller's continuation is resumed directly on the skip
 * path, otherwise it is handed to the launched render job or resumed when the template fetch ends.
 */
class ContentLoadContinuation(
    val model: ArticleListViewModel,
    val templateId: String,
    val premiumUser: Boolean,
    val continuation: Continuation<Unit>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // getAndSet makes exactly one caller take the first-load path even if several invoke
        // concurrently.
        if (model.firstLoad.getAndSet(false)) {
            val contentCache = mutableMapOf<Int, FeedItem>()
            model.contentState.postValue(Resource.loading(null))
            // Recorded before launching so a repeat request for the same template hits the skip
            // branch below.
            model.pendingTemplateId.set(templateId)
            model.renderJob = model.viewModelScope.launch(z0_2.a()) {
                contentPrepareObserverContinuation(model, templateId, contentCache, continuation)
            }
        } else if (!premiumUser && model.pendingTemplateId.get() == templateId) {
            // Same template already requested and no forced reload: nothing to fetch
            continuation.resume(Unit)
        } else {
            // Cancelling first keeps at most one template fetch running; the newest request wins.
            model.fetchJob?.cancel()
            model.fetchJob = model.viewModelScope.launch(z0_2.c()) {
                try {
                    contentTemplateContinuation(model, templateId)
                } finally {
                    continuation.resume(Unit)
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun premiumUserDefault(): Boolean? = defaultPremiumUser()

        @JvmStatic
        fun defaultPremiumUser(): Boolean? = AppConfig.premiumUser
    }
}
