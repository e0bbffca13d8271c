package app.auth

import android.content.Intent
import android.view.View
import kotlinx.coroutines.CoroutineScope

/**
 * The screen the sign-in runs in: it opens the sign-in page and shows the login fallback.
 */
interface AuthManagerView {
    val authServiceRef: AuthorizationOpener
    val coroutineScope: CoroutineScope
    val view: View?

    fun showLogin()

    fun interface AuthorizationOpener {
        fun openAuthorization(intent: Intent)
    }
}
