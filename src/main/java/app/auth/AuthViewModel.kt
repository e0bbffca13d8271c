/*
 * Base ViewModel that sends intents and view binding to AuthManager from viewModelScope on the
 * main dispatcher, and reads login status from the manager's access state flow.
 */
package app.auth

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dk.jp.jpauthmanager.entities.internal.UserAccessData
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

abstract class AuthViewModel(val authManager: AuthManager) : ViewModel() {

    fun handleIntent(intent: Intent) {
        viewModelScope.launch(Dispatchers.Main) {
            authManager.suspendHandleIntent(intent)
        }
    }

    /**
     * Binds the view while logged out and unbinds it once logged in, checking at the moment the
     * coroutine runs. A null view does nothing, and the weak reference leaves the view free to be
     * collected.
     */
    fun notifyAuthState(pageRepository: AuthManagerView?) {
        pageRepository?.let {
            viewModelScope.launch(Dispatchers.Main) {
                if (isLoggedIn()) {
                    authManager.suspendUnbindView(WeakReference(pageRepository))
                } else {
                    authManager.suspendBindView(WeakReference(pageRepository))
                }
            }
        }
    }

    fun isLoggedIn(): Boolean =
        userAccessFlow.value.isLoggedIn

    val userAccessFlow: StateFlow<UserAccessData> get() = authManager.getAccessStateFlow()
}
