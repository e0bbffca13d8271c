/*
 * Reports whether the user is logged in, using the article list view model of the fragment's
 * activity, and returns false when the context, activity or model is missing.
 */
package app.actions

import dk.jp.android.utils.JPBottomSheetDialogFragment

class ArticleStatusCheck(private val fragment: JPBottomSheetDialogFragment) : () -> Boolean {

    override fun invoke(): Boolean =
        fragment.context?.findArticleListActivity()?.let { activity ->
            java.lang.ref.WeakReference(activity.articleListViewModel)
        }?.let { reference ->
            reference.get()?.let { vm ->
                vm.isLoggedIn()
            }
        } ?: false
}
