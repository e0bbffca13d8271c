/*
 * Sets out the Firebase handles a provider exposes. Implementers supply only environments and app,
 * and the remote config, Firestore and auth getters default to instances bound to that app.
 */
package remoteconfig

import auth.session.BuildEnvironment
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

interface FirebaseServices {
    val environments: List<BuildEnvironment>
    val app: FirebaseApp
    val remoteConfig: FirebaseRemoteConfig
        get() = FirebaseRemoteConfig.getInstance(app)
    val firestore: FirebaseFirestore
        get() = FirebaseFirestore.getInstance(app)
    val auth: FirebaseAuth
        get() = FirebaseAuth.getInstance(app)
}
