/*
 * Renders the add or remove reading-list control for an article URL and toggles the article's
 * membership when the control is tapped. bindContent stores the sanitized URL; renderControl takes
 * the current membership and a callback, sets the icon and label, and hides the control when there
 * is no URL. A tap launches toggleReadingListSafe in the activity scope, and that method does its
 * work on Dispatchers.IO. It checks network and authorization first, reports the expected new
 * state through the callback before calling the repository, and then reports the final result, or
 * reverts and offers a retry. Every sheet and callback call switches back to Dispatchers.Main.
 */
package app.article.holders

import android.view.View
import app.actions.findArticleListActivity
import app.actions.getActivityScope
import app.actions.toVisibility
import app.readinglist2.ArticleReadingListRepositoryBuilder
import app.readinglist2.ErrorSource
import app.readinglist2.ReadingListResult
import app.res.DrawableResources
import app.res.StringResources
import text.ColorAndHostParser
import app.ui.binding.ReadingListControlBinding
import dk.jp.android.app.JpApplication
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.common.NetworkConnectivityMonitor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.appcompat.content.res.AppCompatResources
import web.content.Content
import web.content.UrlContent

class ReadingListHolder(
    view: View
) : BaseViewHolder(view), View.OnAttachStateChangeListener {

    /**
     * Null when the content has no URL or sanitize returns null; renderControl then hides the
     * control.
     */
    private var url: String? = null

    override fun bindContent(content: Content) {
        // Unchecked cast: any content other than UrlContent throws here.
        val readingListContent = content as UrlContent
        url = readingListContent.url?.let {
            ColorAndHostParser.sanitize(it)
        }
    }

    /**
     * The control never redraws itself after a tap; the icon and label change only when the caller
     * calls renderControl again, for example from handleUpdate.
     */
    fun renderControl(
        isInReadingList: Boolean,
        handleUpdate: (ReadingListResult) -> Unit
    ) {
        val binding = ReadingListControlBinding.bind(itemView)
        val context = itemView.context
        // The local copy lets the smart cast to non-null work and fixes the URL the click lambda
        // captures at render time.
        val url = this.url

        if (url == null) {
            binding.root.visibility = View.GONE
            return
        }

        if (isInReadingList) {
            binding.readingListIcon.setImageDrawable(
                AppCompatResources.getDrawable(
                    context,
                    DrawableResources.ic_reading_list_check_icon
                )
            )
            val textId = StringResources.article_content_reading_list_control_remove_text
            binding.readingListText.text = context.getString(textId)
        } else {
            binding.readingListIcon.setImageDrawable(
                AppCompatResources.getDrawable(
                    context,
                    DrawableResources.ic_reading_list_add
                )
            )
            val textId = StringResources.article_content_reading_list_control_add_text
            binding.readingListText.text = context.getString(textId)
        }

        // The label is hidden when the string resource resolves to blank text.
        binding.readingListText.visibility = (!binding.readingListText.text.isBlank()).toVisibility()

        // The listener captures isInReadingList from this render, so a second tap before a
        // re-render repeats the same action.
        binding.root.setOnClickListener { view ->
            view.context.getActivityScope().launch {
                // The tap is ignored when the view's context leads to no ArticleListActivity.
                val activity = view.context.findArticleListActivity()

                    ?: return@launch

                toggleReadingListSafe(isInReadingList, handleUpdate, url, activity)
            }
        }
        binding.root.visibility = View.VISIBLE
    }

    /**
     * Maps the current state to the action a tap performs: in the list gives REMOVE, not in the
     * list gives ADD.
     */
    private fun actionFor(isInReadingList: Boolean): ErrorSource =
        if (isInReadingList) ErrorSource.REMOVE else ErrorSource.ADD

    private suspend fun toggleReadingListSafe(
        isInReadingList: Boolean,
        handleUpdate: (ReadingListResult) -> Unit,
        url: String,
        activity: ArticleListActivity
    ) {
        withContext(Dispatchers.IO) {
            val repository =
                ArticleReadingListRepositoryBuilder(activity.applicationContext).build()

            // The connectivity check applies only when the repository reports that it needs
            // network; the sheet's callback retries with the same arguments.
            if (repository.requiresNetwork() && !NetworkConnectivityMonitor.isConnected()) {
                val action = actionFor(isInReadingList)
                withContext(Dispatchers.Main) {
                    activity.showBottomSheet(action) {
                        activity.getActivityScope().launch { toggleReadingListSafe(isInReadingList, handleUpdate, url, activity) }
                    }
                }
                return@withContext
            }

            // An unauthorized user only sees the sheet, and neither the repository nor the
            // callback is touched.
            if (!repository.isAuthorized()) {
                withContext(Dispatchers.Main) { activity.showSheetWithCheck() }
                return@withContext
            }

            // Optimistic update: the callback receives the target state before the repository call
            // is made.
            if (!isInReadingList) {
                activity.loadImageUrl(this@ReadingListHolder.url)
                withContext(Dispatchers.Main) { handleUpdate(ReadingListResult.IS_IN_READING_LIST) }
            } else {
                activity.loadFragmentSuspend()
                withContext(Dispatchers.Main) { handleUpdate(ReadingListResult.IS_NOT_IN_READING_LIST) }
            }

            // Example: isInReadingList = false calls addToReadingList(url) and pairs the result
            // with ErrorSource.ADD.
            val (result, action) = if (!isInReadingList) repository.addToReadingList(url) to ErrorSource.ADD else repository.removeFromReadingList(url) to ErrorSource.REMOVE

            withContext(Dispatchers.Main) { when (result) {
                ReadingListResult.UNAUTHORIZED -> activity.showSheetWithCheck()
                ReadingListResult.FAILED,
                ReadingListResult.MISSING_INTERNET_CONNECTION -> {
                    // The optimistic update above is undone, so the row shows the saved state.
                    handleUpdate(if (isInReadingList) ReadingListResult.IS_IN_READING_LIST else ReadingListResult.IS_NOT_IN_READING_LIST)
                    val actionToPerform = action ?: actionFor(isInReadingList)
                    // Offline failures get the connectivity sheet and other failures the update
                    // sheet; both retries pass the original isInReadingList, so they repeat the
                    // same action.
                    if (result == ReadingListResult.MISSING_INTERNET_CONNECTION) {
                        activity.showBottomSheet(actionToPerform) {
                            activity.getActivityScope().launch { toggleReadingListSafe(isInReadingList, handleUpdate, url, activity) }
                        }
                    } else {
                        activity.showUpdateSheet(actionToPerform) {
                            activity.getActivityScope().launch { toggleReadingListSafe(isInReadingList, handleUpdate, url, activity) }
                        }
                    }
                }
                else -> handleUpdate(result)
            } }
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        /* no- op */
    }

    override fun onViewDetachedFromWindow(v: View) {
        /* no-op */
    }
}
