/*
 * Implementations also supply the scope auth work runs in and the view snackbars attach to, which
 * may be null.
 */
package app.auth

import android.content.Intent
import android.view.View
import kotlinx.coroutines.CoroutineScope

/**
 * The screen the sign-in runs in (ArticleListActivity): it opens the sign-in page, hands the
 * result back through AuthViewModel.handleIntent, and tells the user when no browser can do it.
 */
interface AuthManagerView {
    fun openAuthorization(intent: Intent)

    fun getCoroutineScope(): CoroutineScope

    fun getSnackbarContainer(): View?

    fun onBrowserNotSupported()
}
