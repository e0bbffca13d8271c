/*
 * Builds FirebaseProvider with a minimum fetch interval of 720 s and checks that the interval
 * reaches remoteConfig.settings. The Remote Config URL is pointed at a LocalServer document before
 * the provider is built. The test fetches and activates, reads the values, then changes the
 * document and fetches again. A key dropped from the document reads as false. A fetch of an
 * unchanged document reports false.
 */
package remoteconfig

import android.app.Application
import com.google.firebase.remoteconfig.get
import com.google.firebase.remoteconfig.remoteConfigSettings
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.LocalServer

/** The app's Firebase provider applies its fetch settings and reads Remote Config values from the config document, a changed document included. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FirebaseProviderTest {
    @Test
    fun remoteConfigFollowsTheConfigDocument() = LocalServer().use { server ->
        System.setProperty("firebase.remoteconfig.url", server.url + "/config.json")
        val provider: FirebaseServices = FirebaseProvider(remoteConfigSettings { minimumFetchIntervalInSeconds = 720L })
        assertEquals(720L, provider.remoteConfig.settings.minimumFetchIntervalInSeconds)

        server.documents["/config.json"] = """{"info_message":"Driftsforstyrrelse","cookie_wall_kill":"true"}"""
        // true means the fetched values were new and are now active.
        assertTrue(runBlocking { provider.remoteConfig.fetchAndActivate().await() })
        assertEquals("Driftsforstyrrelse", provider.remoteConfig["info_message"].asString())
        assertTrue(provider.remoteConfig["cookie_wall_kill"].asBoolean())

        server.documents["/config.json"] = """{"info_message":"Alt kører igen"}"""
        assertTrue(runBlocking { provider.remoteConfig.fetchAndActivate().await() })
        assertEquals("Alt kører igen", provider.remoteConfig["info_message"].asString())
        // With cookie_wall_kill gone from the document, asBoolean() gives false.
        assertFalse(provider.remoteConfig["cookie_wall_kill"].asBoolean())
        // A third fetch of the same document activates nothing new, so it returns false.
        assertFalse(runBlocking { provider.remoteConfig.fetchAndActivate().await() })
    }
}
