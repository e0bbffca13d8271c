package dk.jp.android.features.articleList

import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.common.JPLog
import extensions.tagOf
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect
import resource.Resource

/**
 * Handles each article list package state, reporting when the view binding is already gone.
 */
class PackageStateCollector(
    private val fragment: ArticleListFragment,
) : FlowCollector<Resource<*>> {

    override suspend fun emit(value: Resource<*>) {
        // A missing binding means the view is gone, so the state is dropped and reported as an
        // exception, not applied.
        if (fragment.fragmentArticleListBinding == null) {
            JPLog.debug(
                "REPEAT_ON_LIFECYCLE_DEBUG_LOG_KEY",
                "onViewCreated, viewModel.articleListPackageStateFlow.collect, fragmentArticleListBinding == null."
            )
            JPLog.recordException(
                Firebase.crashlytics,
                tagOf(fragment),
                IllegalStateException("fragmentArticleListBinding is null when handling articleListPackageStateFlow")
                    .fillInStackTrace()
            )
        } else {
            JPLog.debug(
                "REPEAT_ON_LIFECYCLE_DEBUG_LOG_KEY",
                "onViewCreated, viewModel.articleListPackageStateFlow.collect, handleUpdatedArticleListPackageFlow initiate."
            )
            // The binding is read a second time because the property may have changed since the
            // null check.
            fragment.fragmentArticleListBinding?.let { binding ->
                fragment.handleUpdatedArticleListPackageFlow(binding, value)?.collect()
            }
            JPLog.debug(
                "REPEAT_ON_LIFECYCLE_DEBUG_LOG_KEY",
                "onViewCreated, viewModel.articleListPackageStateFlow.collect, handleUpdatedArticleListPackageFlow is done."
            )
        }
    }
}
