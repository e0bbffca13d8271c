/*
 * Plain app identity values; only versionName may be null.
 */
package app.model

data class AppInfo(
    val osName: String,
    val versionName: String?,
    val buildNumber: String
)
