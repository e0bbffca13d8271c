/*
 * Signs in through AuthManager, built with a FirebaseProvider, and checks that the returned token
 * parses as a JWT that has not expired, with no leeway. A second call must return the identical
 * token string.
 */
package auth.session

import com.auth0.android.jwt.JWT
import com.google.firebase.remoteconfig.remoteConfigSettings
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import remoteconfig.FirebaseProvider

/**
 * The Firebase token the content requests carry: an anonymous sign-in on the Firebase Auth
 * stand-in, whose ID token is still valid.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AuthManagerTest {
    @Test
    fun anonymousSignInGivesAValidToken() {
        val manager = AuthManager(FirebaseProvider(remoteConfigSettings { minimumFetchIntervalInSeconds = 720L }))
        val token = runBlocking { manager.getAuthToken() }
        val jwt = JWT(token!!)
        // With a leeway of 0, any token at or past its exp claim counts as expired.
        assertFalse(jwt.isExpired(0))
        assertEquals(token, runBlocking { manager.getAuthToken() })
    }
}
