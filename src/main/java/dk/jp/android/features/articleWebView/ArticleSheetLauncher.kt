/*
 * Shows a bottom sheet dialog over the article list activity found from the view's context. The
 * sheet header loads the article gift for the fragment's current index. The scope argument is not
 * used.
 */
package dk.jp.android.features.articleWebView

import android.view.View
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.android.utils.JPBottomSheetDialogFragment
import dk.jp.common.JPLog
import app.actions.findArticleListActivity
import app.actions.logTag
import kotlinx.coroutines.CoroutineScope

class ArticleSheetLauncher(
    private val view: View,
    private val articleFragment: ArticleWebViewFragment,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Without an article list activity, nothing is shown.
            val activity = view.context.findArticleListActivity() ?: return
            val instance = JPBottomSheetDialogFragment()
            instance.setHeaderCallback { bottomSheetDialogBinding ->
                with(instance) {
                    // The index is read when the header callback runs, not when the launcher is
                    // invoked.
                    bottomSheetDialogBinding.loadArticleGift(articleFragment.getCurrentIndex())
                }
            }
            // showNow commits the dialog right away, with no tag.
            instance.showNow(activity.supportFragmentManager, null)
        } catch (e: Exception) {
            // Failures while showing the sheet are only reported, never rethrown.
            JPLog.logException(Firebase.crashlytics, articleFragment.logTag(), e)
        }
    }
}
