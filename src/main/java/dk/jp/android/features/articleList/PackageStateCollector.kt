/*
 * Handles each article list Resource emitted to it. While the fragment's binding exists, it calls
 * the fragment's createResourceFlow for that value and collects that flow to the end before
 * returning, so one emission is fully applied before the next. When the binding is null, the value
 * is dropped and a non-fatal exception is sent to Crashlytics instead.
 */
package dk.jp.android.features.articleList

import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.common.JPLog
import app.actions.logTag
import listitems.ArticleListData
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect
import resource.Resource

/**
 * Handles each article list package state, reporting when the view binding is already gone.
 */
class PackageStateCollector(
    private val fragment: ArticleListFragment,
) : FlowCollector<Resource<ArticleListData>> {

    override suspend fun emit(value: Resource<ArticleListData>) {
        if (fragment.binding == null) {
            JPLog.debug(
                "REPEAT_ON_LIFECYCLE_DEBUG_LOG_KEY",
                "onViewCreated, viewModel.articleListPackageStateFlow.collect, fragmentArticleListBinding == null."
            )
            JPLog.logException(
                Firebase.crashlytics,
                fragment.logTag(),
                IllegalStateException("fragmentArticleListBinding is null when handling articleListPackageStateFlow")
                    .fillInStackTrace()
            )
        } else {
            JPLog.debug(
                "REPEAT_ON_LIFECYCLE_DEBUG_LOG_KEY",
                "onViewCreated, viewModel.articleListPackageStateFlow.collect, handleUpdatedArticleListPackageFlow initiate."
            )
            // The binding is read again here because it is a mutable fragment property, and the
            // let skips the work if it became null. collect() suspends until the created flow
            // finishes.
            fragment.binding?.let { binding ->
                with(fragment) { binding.createResourceFlow(value) }.collect()
            }
            JPLog.debug(
                "REPEAT_ON_LIFECYCLE_DEBUG_LOG_KEY",
                "onViewCreated, viewModel.articleListPackageStateFlow.collect, handleUpdatedArticleListPackageFlow is done."
            )
        }
    }
}
