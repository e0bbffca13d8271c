package app.auth

import android.content.Context
import auth.session.BuildEnvironment
import configuration.OpenIdConnectAuthManagerConfiguration
import net.openid.appauth.AuthorizationServiceConfiguration
import ot.b_2
import serialization.CacheHolder

internal class OpenIdAuthManager(
    applicationContext: Context,
    serializationInterface: CacheHolder,
    openIdConnectAuthManagerConfiguration: OpenIdConnectAuthManagerConfiguration,
    neededApplicationFunctions: NeededApplicationFunctions,
    chosenEnvironment: BuildEnvironment
) : AuthManagerBase(
    applicationContext,
    serializationInterface,
    openIdConnectAuthManagerConfiguration,
    neededApplicationFunctions,
    chosenEnvironment
) {

    /**
     * Runs after the base constructor, so the subclass is built before setup starts.
     */
    init {
        initialize()
    }

    override val defaultPrompt: b_2 get() = b_2.d

    /**
     * The Custom Tabs intent is rebuilt each time the service configuration arrives, then pinned
     * to the chosen browser package so the flow opens in that browser.
     */
    override fun onAuthorizationServiceConfigured(
        authorizationServiceConfiguration: AuthorizationServiceConfiguration
    ) {
        setCustomTabsIntent(
            customTabsIntentBuilder()
                .b(customTabsConfiguration())
                .a()
        )
        customTabsIntent()?.a?.setPackage(browserPackage())
    }
}
