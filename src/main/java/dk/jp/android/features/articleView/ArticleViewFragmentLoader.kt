/*
 * Binds the article screen's views to two ViewModel flows. Article results switch between the
 * loading, error and content views, and user access updates the fragment's access state. Both
 * collectors are launched in the caller's scope, so they stop when that scope is cancelled. View
 * work is moved to the main dispatcher. Both failure paths share one reporter, which picks an
 * offline or technical message and logs to Crashlytics.
 */
package dk.jp.android.features.articleView

import android.view.View
import androidx.lifecycle.lifecycleScope
import util.ResultState
import app.actions.SectionColors
import util.logTag
import util.setMissingInternetDescription
import util.setTechnicalErrorDescription
import app.article2.ContentKeyFactory
import app.ui.binding.ArticleBinding
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.common.JPLog
import dk.jp.common.NetworkConnectivityMonitor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ArticleViewFragmentLoader(private val fragment: ArticleViewFragment, private val b: ArticleBinding) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {

        // Observe the 'articleResult' flow in the ViewModel.
        coroutineScope.launch {
            // Each emitted result launches a child coroutine on Main, so view updates stay on the
            // main thread, while the snackbar color below runs in the collector's own context.
            fragment.getViewModel().articleResult.collect { result ->
                launch(Dispatchers.Main) {
                    when (result.resultState) {
                        ResultState.LOADING -> {
                            b.progressLoading.visibility = View.VISIBLE
                            b.constraintEmpty.visibility = View.GONE
                        }

                        ResultState.ERROR -> {
                            showErrorState(b, fragment, "articleViewModelResult: resultState is ${result.resultState}")
                        }

                        ResultState.SUCCESSFUL -> {
                            val article = result.article
                            b.progressLoading.visibility = View.GONE
                            b.constraintEmpty.visibility = View.GONE

                            // A successful state without an article is treated as an error rather
                            // than shown as empty content.
                            if (article != null) {

                                // Set custom key for Crashlytics reports.
                                Firebase.crashlytics.setCustomKey(
                                    "LatestArticleId",
                                    ContentKeyFactory.keyOf(result.article)
                                )

                                fragment.trackArticle(article = article, shouldTrack = result.shouldTrack)

                                // The list comes from the ViewModel rather than from the result,
                                // so the adapter shows the ViewModel's current content items.
                                fragment.getAdapter().submitList(fragment.getViewModel().getContentItems())

                                b.coordinatorContent.visibility = View.VISIBLE

                            } else {
                                showErrorState(b, fragment, "articleViewModelResult: article is null,\nbut resultState is ${result.resultState}")
                            }
                        }
                    }
                }

                // Runs for every result, including loading and error, and receives a null color
                // when the result has no article metadata.
                fragment.setSnackbarColor(SectionColors.resolveSectionColor(result.article?.metadata?.color))

                // Launched after the color is stored above, so the divider reads the color just
                // set, and tied to the fragment's lifecycle so it is cancelled once that lifecycle
                // ends.
                fragment.lifecycleScope.launch(Dispatchers.Main) {
                    fragment.getSnackbarColor()?.let { fragment.getArticleListActivity()?.setDividerColor(it) }
                }
            }
        }

        coroutineScope.launch {
            fragment.getViewModel().userAccess.collect { access ->
                launch(Dispatchers.Main) {
                    val result = fragment.getViewModel().articleResult.value

                    // Every access emission refreshes access with the app accent, regardless of
                    // the current article state.
                    fragment.updateAccess(
                        shouldUseAppAccent = true,
                        access = access
                    )
                }
            }
        }
    }


    private suspend fun showErrorState(b: ArticleBinding, fragment: ArticleViewFragment, errorMessage: String) {
        reportError(b, fragment, errorMessage)
    }

    /**
     * Runs on Main because it touches views, and all of it, including logging, sits inside the
     * try, so a failure here is logged rather than thrown into the collector.
     */
    private suspend fun reportError(b: ArticleBinding, fragment: ArticleViewFragment, errorMessage: String) {
        withContext(Dispatchers.Main) {
            try {
                if (!NetworkConnectivityMonitor.isConnected()) {
                    b.constraintEmptyContent.setMissingInternetDescription()
                } else {
                    b.constraintEmptyContent.setTechnicalErrorDescription()
                }

                fragment.getArticleListActivity()?.applyToolbarTitleDefaults(null, true)
                b.progressLoading.visibility = View.GONE
                b.coordinatorContent.visibility = View.GONE
                b.constraintEmpty.visibility = View.VISIBLE

                val crashlytics = Firebase.crashlytics
                fragment.getArticleId()?.let { crashlytics.setCustomKey("articleId", it) }

                // The exception is built only to carry the message and a stack trace into the log
                // and is never thrown.
                JPLog.logException(crashlytics, fragment.logTag, IllegalStateException("handleError(): $errorMessage").fillInStackTrace())
            } catch (e: Exception) {
                JPLog.logException(Firebase.crashlytics, fragment.logTag, e)
            }
        }
    }
}
