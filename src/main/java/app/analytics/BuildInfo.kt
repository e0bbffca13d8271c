package app.analytics

/** The app build and tracker the tracking reports itself as. */
data class BuildInfo(
    val appName: String,
    val appVersion: String,
    val namespace: String,
    val emmitterVersion: String,
)
