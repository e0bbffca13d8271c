/*
 * Shows one article list Resource according to its status. ERROR shows the empty panel with a
 * missing-internet or technical-error text and reports to Crashlytics. LOADING shows the progress
 * bar. SUCCESS with content tracks the page, updates the toolbar, adapter and views; otherwise it
 * reports. As a flow builder block, it lets a collector wait for a single Unit that marks the
 * resource as applied.
 */
package dk.jp.android.features.articleList

import android.view.View
import app.ui.binding.ArticleListBinding
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.common.JPLog
import dk.jp.common.NetworkConnectivityMonitor
import app.actions.fadeIn
import app.actions.logTag
import app.actions.setMissingInternetDescription
import app.actions.setTechnicalErrorDescription
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import listitems.ArticleListData
import resource.Resource

/**
 * Applies [resource] to [binding] on the main thread, then emits once to signal that handling is done.
 */
class StateCollector(
    private val resource: Resource<ArticleListData>,
    private val binding: ArticleListBinding,
    private val fragment: ArticleListFragment,
) : suspend (FlowCollector<Unit>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<Unit>) {
        // Views may only be changed on the main thread, and the emit below runs only after this
        // block returns.
        withContext(Dispatchers.Main) {
            when (resource.status) {
                Resource.Status.ERROR -> {
                    // The description depends on connectivity when this is handled, not on what
                    // the error was.
                    if (!NetworkConnectivityMonitor.isConnected()) {
                        binding.constraintEmptyContent.setMissingInternetDescription()
                    } else {
                        binding.constraintEmptyContent.setTechnicalErrorDescription()
                    }
                    fragment.articleListActivity?.applyToolbar(null, true)
                    binding.articleList.visibility = View.GONE
                    binding.constraintEmpty.visibility = View.VISIBLE
                    binding.progressBar.visibility = View.GONE
                    handleError()
                }
                Resource.Status.LOADING -> {
                    binding.progressBar.visibility = View.VISIBLE
                    binding.constraintEmpty.visibility = View.GONE
                }
                Resource.Status.SUCCESS -> {
                    val data = resource.data
                    // Null data and an empty content map both count as failure. For example, a
                    // SUCCESS with zero entries goes to handleError with a reason that prints the
                    // data.
                    if (data != null && data.articleListContentMap.isNotEmpty()) {
                        fragment.trackPageView(data.pageNumber, data.trackingValue)
                        fragment.articleListActivity?.let { activity ->
                            activity.applyToolbar(
                                data.title ?: fragment.sectionTitle,
                                fragment.hasValidSection(),
                                fragment.sectionType
                            )
                            activity.setDividerColor(data.dividerColor)
                            activity.selectBottomNavForTemplate(fragment.getSectionUrl())
                        }
                        fragment.adapter.updateContent(fragment.context, data.articleListContentMap)
                        fragment.refreshData()

                        // This catches an adapter left with no items after updateContent, even
                        // though the map it got was not empty.
                        if (!fragment.adapter.hasNoItems()) {
                            binding.articleList.visibility = View.VISIBLE
                            binding.constraintEmpty.visibility = View.GONE
                            binding.progressBar.visibility = View.GONE
                        } else {
                            handleError("articleListAdapter is empty")
                        }
                    } else {
                        handleError("resourceList.data is ${resource.data}, where resourceList.status is ${resource.status}")
                    }
                    // This runs for every SUCCESS outcome, including the failure paths, so the
                    // swipe container fades back in even when an error was reported.
                    binding.swipeContainer.fadeIn()
                }
            }
        }
        // Emitted after withContext returns, so the UI updates are done, and it runs in the
        // collector's own context.
        collector.emit(Unit)
    }

    /**
     * Records the state of [resource] in Crashlytics and reports its throwable, or a describing one if it has none.
     */
    private fun handleError(reason: String? = null) {
        val crashlytics = Firebase.crashlytics
        // The reason key is set only when a reason is given, so an ERROR call leaves any reason
        // recorded earlier as it was.
        if (reason != null) {
            crashlytics.setCustomKey("ArticleListFragment_handleError_reason", reason)
        }
        crashlytics.setCustomKey("ArticleListFragment_handleError_Resource.Status", resource.status.name)
        // Records null data, an empty map or a filled map. For example, an ERROR with null data
        // records "resourceList.data is null".
        val articleListContentMap = resource.data?.articleListContentMap
        crashlytics.setCustomKey(
            "ArticleListFragment_handleError_Resource.data state",
            when {
                articleListContentMap == null -> "resourceList.data is null"
                articleListContentMap.isEmpty() -> "resourceList.data.articleListContentMap is empty"
                else -> "resourceList.data.articleListContentMap contains data"
            }
        )
        // A Resource without a throwable is still reported, through a made-up exception that
        // carries the reason and status.
        val throwable = resource.throwable
            ?: IllegalStateException("handleError($reason),\nresourceList.throwable is null,\nwhere resourceList.status is ${resource.status}")
        // The text shown in the empty panel's description is sent along with the exception.
        JPLog.logException(
            crashlytics,
            fragment.logTag(),
            throwable.fillInStackTrace(),
            binding.constraintEmptyContent.tvDescription.text.toString()
        )
    }
}
