/*
 * Gathers build switches. The const values are fixed at compile time, while the getters read
 * BuildConfig or a system property on each access.
 */
package app.config

import app.BuildConfig

/**
 * The switches this build of the app is made with.
 */
object RELEASE_SETTINGS {
    /** Front page from the BFF (FrontpageRepository/FrontpageRenderer) instead of the legacy one. */
    const val shutOffSectionsScreensAndPopularProjectScreen = true
    /** Consent through Usercentrics. */
    const val shutDownYourDataDk = BuildConfig.usercentricsEnabled
    /** Debug switch between production and test sign-in, with mocked login states. */
    const val switchBetweenTestAndProduction = false
    const val useOpenIdAuthManager = true
    val openArticlesAndSectionsInWebView get() = BuildConfig.OPEN_ARTICLES_AND_SECTIONS_IN_WEB_VIEW
    const val HAVE_YOU_USED_THIS_GIT_COMMIT = false
    /** Reading lists kept on the server (the backend's readingListWithPaging/readingListEntry) instead of on the device: the setting readinglists.server=true (default false). */
    val enableBackendReadingLists get() = System.getProperty("readinglists.server").toBoolean()
}
