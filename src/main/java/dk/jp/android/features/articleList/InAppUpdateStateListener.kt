package dk.jp.android.features.articleList

import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus

/**
 * Simple callback which runs whenever the inApp update state changes
 *
 * Signals when the update is downloaded and does routine cleanup once it is installed
 */
class InAppUpdateStateListener(private val activity: ArticleListActivity) :
    InstallStateUpdatedListener {

    /**
     * Defines callback for download state
     *
     * @param state the new state of update
     */
    override fun onStateUpdate(state: InstallState) {
        // Other install statuses are ignored, so states such as downloading or failed change
        // nothing here.
        when (state.installStatus()) {
            InstallStatus.DOWNLOADED -> activity.showUpdateReadySnackbar()
            InstallStatus.INSTALLED -> {
                // Once installed, the update-ready snackbar is hidden and this listener removes
                // itself so later states are not handled.
                activity.shortDelayDispatcher.value = false
                activity.appUpdateManager.unregisterListener(this)
            }
        }
    }

}
