package auth

import android.content.Context
import app.BuildConfig
import app.res.R
import authconfig.AuthManagerConfig
import device.DeviceIdProvider

/**
 * Inserts the right values into the AuthManagerConfig class and returning it.
 * @param context of the application
 */
fun AuthManagerConfig.Companion.createAuthManagerConfig(context: Context): AuthManagerConfig {
    // The device identifier is read when the config is built, so each call asks DeviceIdProvider
    // again.
    val deviceId = DeviceIdProvider(context).getDeviceInfo().getDeviceIdentifier()
    // Converted to a set, so duplicate scopes in the build config collapse to one entry.
    val scopes: HashSet<String> = BuildConfig.oAuth_scopes.toHashSet()
    val invalidSessionPopupText = context.getString(R.string.authmanager_connection_error_message)
    val logoutDialogMessage = context.getString(R.string.loading_general_error)

    // The arguments are positional, so their order must match the AuthManagerConfig constructor.
    // The first is the language code "da", followed by the endpoints, client id and redirect URI.
    return AuthManagerConfig(
        "da",
        "https://login.newsmedia.example/auth/realms/newsmedia/.well-known/openid-configuration",
        "your-client-id",
        "newsapp.example",
        "example.newsmedia.newsapp://oauth-callback",
        "https://login.newsmedia.example/auth/realms/newsmedia/protocol/openid-connect/logout",
        scopes,
        invalidSessionPopupText,
        logoutDialogMessage,
        deviceId,
        "newsapp",
        "",
        "",
        ""
    )
}
