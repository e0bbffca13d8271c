/*
 * Registers a listener with the view model's auth manager through a WeakReference, so the caller
 * must keep its own strong reference to the listener.
 */
package dk.jp.android.features.sectionWebView

import auth.AuthStateListener
import java.lang.ref.WeakReference

class AuthListenerRegistration(
    private val fragment: SectionWebViewFragment,
    private val listener: AuthStateListener,
) {
    suspend fun register() {
        fragment.viewModel.authManager
            .registerListener(WeakReference(listener))
    }
}
