package app.identity

import app.auth.AuthManager
import app.auth.ConsentProvider
import consent.BaseElraTro
import text.ColorAndHostParser
import app.model.ConsentState
import dk.jp.jpauthmanager.entities.internal.UserAccessData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.stateIn
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Reports the current user's session id and a user id derived from login state and SSO data.
 */
class UserSession(val abstractElraTro: BaseElraTro, val authManager: AuthManager, val deviceInformation: ConsentProvider) {


    /**
     * Each call starts a new scope that is cancelled once the value is read, so the state flow
     * stops collecting.
     */
    suspend fun fetchSession(): String {
        val flow : Flow<ConsentState> = deviceInformation.getConsentFlow();
        val scope =  CoroutineScope(EmptyCoroutineContext)
        // Suspends until the flow has emitted its first value
        try {
            val session = flow.stateIn(scope)
            return session.value.applicationId;
        } finally {
            scope.cancel()
        }
    }
    fun getUserId() :String
    {
        // Falls back to "anon" when not logged in, when the ssoId is null, or when parsing yields
        // null.
        val userAccessData: UserAccessData = authManager.getAccessStateFlow().value
        if (userAccessData.isLoggedIn) {
            val uniqueId = userAccessData.ssoId
            if (uniqueId != null) {
                return ColorAndHostParser.parse(uniqueId) ?: "anon"
            }
        }
        return "anon"
    }
}
