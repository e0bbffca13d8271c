/*
 * Supplies the default Firebase app for the debug, in-house and release environments, and applies
 * the given remote config settings when constructed.
 */
package remoteconfig

import auth.session.BuildEnvironment
import com.google.firebase.Firebase
import com.google.firebase.app
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.remoteConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await

class FirebaseProvider(
    firebaseRemoteConfigSettings: FirebaseRemoteConfigSettings
) : FirebaseServices {
    override val environments: List<BuildEnvironment>
        get() = listOf(
            BuildEnvironment.DEBUG,
            BuildEnvironment.INHOUSE,
            BuildEnvironment.RELEASE
        )
    override val app get() = Firebase.app

    init {
        // runBlocking waits for the launch on the IO dispatcher to finish, so the settings are
        // applied before the constructor returns and the calling thread blocks meanwhile.
        runBlocking {
            launch(Dispatchers.IO) {
                Firebase.remoteConfig.setConfigSettingsAsync(firebaseRemoteConfigSettings).await()
            }
        }
    }
}
