package app.auth

import android.content.Context
import app.BuildConfig
import auth.session.BuildEnvironment
import authconfig.AuthManagerConfig
import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthorizationServiceConfiguration
import java.net.HttpURLConnection
import java.net.URL
import app.cache.CacheHolder

internal class OpenIdAuthManager(
    applicationContext: Context,
    serializationInterface: CacheHolder,
    openIdConnectAuthManagerConfiguration: AuthManagerConfig,
    neededApplicationFunctions: ConsentProvider,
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

    /**
     * The authorization intent built by AppAuth already opens a Custom Tab in the browser package
     * AppAuth chose (saved by the base), so nothing more is needed here.
     */
    override fun launchAuthorization(
        serviceConfiguration: AuthorizationServiceConfiguration
    ) {
    }

    /**
     * The sign-in server is reached at the configured URL; plain http is allowed only when that
     * setting names it (the stand-in on this machine).
     */
    override fun createAppAuthConfiguration(): AppAuthConfiguration =
        AppAuthConfiguration.Builder()
            .setConnectionBuilder { uri -> URL(uri.toString()).openConnection() as HttpURLConnection }
            .setSkipIssuerHttpsCheck(BuildConfig.SIGN_IN_URL.startsWith("http:"))
            .build()
}
