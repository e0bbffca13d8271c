/*
 * Attaches the listener to the auth manager, wrapped in a weak reference.
 */
package dk.jp.android.features.articleWebView

import auth.AuthListener
import java.lang.ref.WeakReference

internal suspend fun ArticleWebViewFragment.authAttachAction(listener: AuthListener) {
    readViewModel.authManager.attach(
        WeakReference(listener)
    )
}
