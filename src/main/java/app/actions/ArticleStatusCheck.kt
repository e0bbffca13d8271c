package app.actions

import dk.jp.android.utils.JPBottomSheetDialogFragment

class ArticleStatusCheck(private val fragment: JPBottomSheetDialogFragment) : suspend () -> Boolean {

    /**
     * Returns false whenever the activity, its view-model reference or the view-model itself is
     * gone.
     */
    override suspend fun invoke(): Boolean =
        fragment.articleListActivity()?.let { activity ->
            activity.createWeakViewModelReference()
        }?.let { reference ->
            reference.get()?.let { vm ->
                vm.isLoggedIn2()
            }
        } ?: false
}
