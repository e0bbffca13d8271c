/*
 * Carries the sign-in settings as plain strings behind accessor methods. Each release and debug
 * pair returns the same field, so both build types use one value. loginOption turns a blank value,
 * such as one made only of spaces, into null. The empty companion object gives extension functions
 * on AuthManagerConfig.Companion a target.
 */
package authconfig

/**
 * Settings of the sign-in (OpenID Connect) and of the access management, as made by
 * auth.createAuthManagerConfig.
 */
data class AuthManagerConfig(
    val language: String,
    val loginUrl: String,
    val clientId: String,
    val host: String,
    val redirectUri: String,
    val logoutUrl: String,
    val scopes: Set<String>,
    val invalidSessionPopupText: String,
    val logoutDialogMessage: String,
    val deviceId: String,
    val siteName: String,
    val site: String,
    val loginOption: String,
    val loginHint: String
) {
    fun releaseLoginUrl(): String = loginUrl
    fun debugLoginUrl(): String = loginUrl
    fun releaseClientId(): String = clientId
    fun debugClientId(): String = clientId
    fun releaseRedirectUri(): String = redirectUri
    fun debugRedirectUri(): String = redirectUri
    fun authRedirectUri(): String = redirectUri
    fun loginErrorMessage(): String = invalidSessionPopupText
    fun site(): String = site
    fun scopes(): Set<String> = scopes
    fun loginOption(): String? = loginOption.takeUnless { it.isBlank() }

    companion object
}
