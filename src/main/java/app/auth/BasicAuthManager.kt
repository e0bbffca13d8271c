/*
 * Builds an auth manager on AuthManagerBase, passing all five dependencies straight through, and
 * starts it from its init block. Its own behaviour is the AppAuth configuration it returns.
 */
package app.auth

import android.content.Context
import app.cache.CacheHolder
import auth.session.BuildEnvironment
import authconfig.AuthManagerConfig
import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthorizationServiceConfiguration

/**
 * The auth manager with AppAuth's default configuration (used when RELEASE_SETTINGS does not
 * choose the OpenID one).
 */
internal class BasicAuthManager(
    applicationContext: Context,
    serializationInterface: CacheHolder,
    authManagerConfiguration: AuthManagerConfig,
    deviceInformation: ConsentProvider,
    chosenEnvironment: BuildEnvironment
) : AuthManagerBase(
    applicationContext,
    serializationInterface,
    authManagerConfiguration,
    deviceInformation,
    chosenEnvironment
) {
    init {
        // Runs once per instance, after AuthManagerBase's constructor has finished.
        initialize()
    }

    override fun launchAuthorization(serviceConfiguration: AuthorizationServiceConfiguration) {
    }

    /**
     * DEFAULT leaves browser choice and connection setup to AppAuth's built-in defaults.
     */
    override fun createAppAuthConfiguration(): AppAuthConfiguration = AppAuthConfiguration.DEFAULT
}
