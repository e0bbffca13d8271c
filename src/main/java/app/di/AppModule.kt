/*
 * Supplies the app's object graph through Dagger @Provides methods, each building one
 * implementation from the dependencies Dagger resolves for its parameters. Several bindings are
 * chosen by RELEASE_SETTINGS flags when the graph is built: the article data repository and its
 * matching render use case, the consent manager, the auth manager, the read-article store and the
 * reading-list repository. FirebaseServices feeds the remote-config handlers, RemoteConfigSync
 * bundles them, and the data repositories and the one-time dialog manager take that bundle. The
 * auth manager, consent provider and backend ArticleRepository are shared inputs to tracking, the
 * user session and reading lists.
 */
package app.di

import android.content.Context
import app.actions.ConsentInfoProvider
import app.actions.TrackingManager
import app.actions.extractArticleIdOrDesktop
import app.article.url.ArticleUrlBuilder
import app.article2.ArticleRepository
import app.auth.AuthManager
import app.auth.AuthManagerBase
import app.auth.BasicAuthManager
import app.auth.ConsentProvider
import app.auth.OpenIdAuthManager
import app.bff.BffHostProvider
import app.bff.BffHostProviderImpl
import app.cache.CacheHolder
import app.cache.CacheStateReady
import app.config.RELEASE_SETTINGS
import consent.BaseElraTro
import app.identity.UserSession
import app.consent3.ConsentWallReplacer
import app.consent3.InfoMessageRepository
import app.consent3.OneTimeDialogManager
import app.consent3.RemoteConfigSync
import app.consent3.SubscriptionMatrixRepository
import app.consent3.UpdateInfoChecker
import elratro.ElraTroAdapter
import app.rennorio.JpPolAudioConfigDataProvider
import app.rennorio.JpPolAudioConfigDataProviderImpl
import app.rennorio.OmnyUrlBuilder
import app.rennorio.OmnyUrlBuilderImpl
import authconfig.AuthManagerConfig
import app.readinglist.ReadingListRepository as DataReadingListRepository
import app.readinglist2.ArticleReadingListRepository
import app.readinglist3.ReadingListRepository as BffReadingListRepository
import app.sections.SectionList
import app.sync.ArticleRepository as SyncArticleRepository
import app.sync.ContentRepository
import app.sync.FrontpageRepository
import app.theme.Material3ThemeCreator
import app.webview.UrlCreator
import auth.createAuthManagerConfig
import auth.SwitchingAuthManager
import auth.session.BuildEnvironment
import auth.session.AuthManager as SessionAuthManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.remoteConfigSettings
import consent.UsercentricsConsentManager
import dagger.Provides
import dk.jp.android.features.roomStorage.JPRoomDatabase
import frontpage.render.BaseUseCase
import frontpage.render.FrontpageRenderer
import frontpage.render.ArticleListDataGetter
import app.section.url.SectionUrlBuilder
import okhttp3.HttpUrl
import reading.ArticleReadStore
import reading.ArticleStore
import reading.NoOpArticleStore
import remoteconfig.FirebaseProvider
import remoteconfig.FirebaseServices

/**
 * None of the methods carries a scope annotation, so Dagger calls a method again for each
 * injection that needs its type.
 */
class AppModule {

    @Provides
    fun provideRemoteConfigSettings(): FirebaseRemoteConfigSettings =
        remoteConfigSettings {
            // 720 seconds is 12 minutes; remote config fetched again within that window is served
            // from cached values rather than the network.
            minimumFetchIntervalInSeconds = 720L
        }

    /**
     * The session auth manager is built on the FirebaseServices binding, so it needs
     * provideFirebaseProvider resolved first.
     */
    @Provides
    fun provideFirebaseAuthHelper(firebaseProvider: FirebaseServices): SessionAuthManager =
        SessionAuthManager(firebaseProvider)

    /**
     * FirebaseProvider is built from the settings of provideRemoteConfigSettings, so its fetch
     * interval is the 720 seconds set there.
     */
    @Provides
    fun provideFirebaseProvider(
        applicationContext: Context,
        serializationInterface: CacheHolder,
        firebaseRemoteConfigSettings: FirebaseRemoteConfigSettings
    ): FirebaseServices =
        FirebaseProvider(firebaseRemoteConfigSettings)

    /**
     * Branches on the same flag as provideDataRepository, so FrontpageRenderer is paired with
     * FrontpageRepository and ArticleListDataGetter with ContentRepository.
     */
    @Provides
    fun provideRepositoryAdapter(dataRepository: SyncArticleRepository): BaseUseCase =
        if(RELEASE_SETTINGS.shutOffSectionsScreensAndPopularProjectScreen) {
            FrontpageRenderer(dataRepository)
        } else {
            ArticleListDataGetter(dataRepository)
        }

    /**
     * The cache holder goes to the auth managers, the backend repository and the one-time dialog
     * manager below.
     */
    @Provides
    fun provideSerialization(): CacheHolder = CacheStateReady()

    /**
     * Built on FirebaseServices and handed to RemoteConfigSync as one of its handlers.
     */
    @Provides
    fun provideStatusMessageHandler(firebaseProvider: FirebaseServices): InfoMessageRepository =
        InfoMessageRepository(firebaseProvider)

    @Provides
    fun provideSubscriptionMatrix(firebaseProvider: FirebaseServices): SubscriptionMatrixRepository =
        SubscriptionMatrixRepository(firebaseProvider)

    /**
     * The resulting configuration reaches provideAuthManager, which passes it to OpenIdAuthManager
     * and BasicAuthManager alike.
     */
    @Provides
    fun provideOpenIdConfiguration(applicationContext: Context): AuthManagerConfig =
        AuthManagerConfig.createAuthManagerConfig(applicationContext)

    /**
     * Provides the data repository, chosen by the
     * [RELEASE_SETTINGS.shutOffSectionsScreensAndPopularProjectScreen] flag.
     */
    @Provides
    fun provideDataRepository(
        firebaseAuthHelper: SessionAuthManager,
        firebaseProvider: FirebaseServices,
        fetchRemoteConfigData: RemoteConfigSync,
        bffService: ArticleRepository
    ): SyncArticleRepository {
        // Of the two repositories, only ContentRepository takes FirebaseServices directly;
        // FrontpageRepository gets Firebase access only through its other arguments.
        return if(RELEASE_SETTINGS.shutOffSectionsScreensAndPopularProjectScreen) {
            FrontpageRepository(fetchRemoteConfigData, firebaseAuthHelper, bffService)
        } else {
            ContentRepository(fetchRemoteConfigData, firebaseAuthHelper, firebaseProvider, bffService)
        }
    }

    /**
     * Bundles the Firebase provider with the update checker and the info-message,
     * subscription-matrix and consent-wall handlers, each of which is itself built on
     * FirebaseServices in this module.
     */
    @Provides
    fun provideRemoteConfigHandler(
        firebaseProvider: FirebaseServices,
        inAppUpdateManager: UpdateInfoChecker,
        statusMessageHandler: InfoMessageRepository,
        subscriptionMatrix: SubscriptionMatrixRepository,
        consentWallReplacementHandler: ConsentWallReplacer
    ): RemoteConfigSync =
        RemoteConfigSync(
            firebaseProvider,
            inAppUpdateManager,
            statusMessageHandler,
            subscriptionMatrix,
            consentWallReplacementHandler
        )

    /**
     * Three outcomes: if the condition fails, an ElraTroAdapter built from the context alone; if
     * it holds and switchBetweenTestAndProduction is set, an ElraTroAdapter wrapping the
     * Usercentrics manager; if it holds without that flag, the Usercentrics manager itself.
     */
    @Provides
    fun provideElraTro(applicationContext: Context): BaseElraTro =
        if (RELEASE_SETTINGS.shutDownYourDataDk && !"GWmHn-TzZLOtUh".isBlank()) {

            val usercentricsElraTro = UsercentricsConsentManager(applicationContext)
            if(RELEASE_SETTINGS.switchBetweenTestAndProduction) {
                ElraTroAdapter(applicationContext, usercentricsElraTro)
            } else usercentricsElraTro
        } else ElraTroAdapter(applicationContext)

    @Provides
    fun provideConsentWallHandler(firebaseProvider: FirebaseServices): ConsentWallReplacer =
        ConsentWallReplacer(firebaseProvider)

    /**
     * UserSession, ConsentProvider and TrackingManager all take the BaseElraTro binding, so the
     * consent manager picked in provideElraTro decides what each of them works with.
     */
    @Provides
    fun provideConsentIdentification(
        abstractElraTro: BaseElraTro,
        authManager: AuthManager,
        deviceInformationInterface: ConsentProvider
    ): UserSession =
        UserSession(abstractElraTro, authManager, deviceInformationInterface)

    @Provides
    fun provideDeviceInformation(applicationContext: Context, abstractElraTro: BaseElraTro): ConsentProvider =
        ConsentInfoProvider(applicationContext, abstractElraTro)

    /**
     * TrackingManager needs UserSession, which in turn needs the auth manager and consent
     * provider, so Dagger resolves all three before building it.
     */
    @Provides
    fun provideJpTracking(
        applicationContext: Context,
        deviceInformationInterface: ConsentProvider,
        authManager: AuthManager,
        consentDependentIdentification: UserSession
    ): TrackingManager =
        TrackingManager(applicationContext, deviceInformationInterface, authManager, consentDependentIdentification)

    @Provides
    fun provideInAppUpdateManager(firebaseProvider: FirebaseServices): UpdateInfoChecker =
        UpdateInfoChecker(firebaseProvider)

    /**
     * The auth manager depends on the consent provider, which depends on BaseElraTro, so the
     * consent choice is made before any auth manager exists.
     */
    @Provides
    fun provideAuthManager(
        applicationContext: Context,
        serializationInterface: CacheHolder,
        openIdConnectAuthManagerConfiguration: AuthManagerConfig,
        deviceInformationInterface: ConsentProvider
    ): AuthManager {
        // Local helper so both environments get the same manager class: the flag picks OpenID or
        // basic login and env picks the build environment.
        fun openIdOrBasic(env: BuildEnvironment): AuthManagerBase =
            if (RELEASE_SETTINGS.useOpenIdAuthManager) {
                OpenIdAuthManager(
                    applicationContext,
                    serializationInterface,
                    openIdConnectAuthManagerConfiguration,
                    deviceInformationInterface,
                    env
                )
            } else {
                BasicAuthManager(
                    applicationContext,
                    serializationInterface,
                    openIdConnectAuthManagerConfiguration,
                    deviceInformationInterface,
                    env
                )
            }

        // The release-environment manager is built in every mode; when switching is on it becomes
        // the first argument of SwitchingAuthManager.
        val defaultAuthManager: AuthManagerBase = openIdOrBasic(BuildEnvironment.RELEASE)
        // With switching and OpenID both on, two OpenIdAuthManager instances exist, one for
        // RELEASE and one for DEBUG.
        val authManagerBase: AuthManager = if (RELEASE_SETTINGS.switchBetweenTestAndProduction) {
            // Without OpenID the release manager also serves as the debug one
            SwitchingAuthManager(
                defaultAuthManager,
                if (RELEASE_SETTINGS.useOpenIdAuthManager) openIdOrBasic(BuildEnvironment.DEBUG) else defaultAuthManager
            )
        } else {
            // Without switching, callers get the release manager directly and no debug-environment
            // manager is built.
            defaultAuthManager
        }

        return authManagerBase
    }

    @Provides
    fun provideWebViewUrlCreator(dataRepository: SyncArticleRepository): UrlCreator {

        fun emptyUrlValue(url: HttpUrl): Int? = null
        // Yields null when extraction returns null or text that is not an integer; for example
        // "123" gives 123 and "abc" gives null.
        fun parseUrlToInt(httpUrl: HttpUrl): Int? =
            httpUrl.toString().extractArticleIdOrDesktop(true)?.toIntOrNull()

        // The parsing function is built but the article URL creator gets the empty one
        val parseUrlFunction: (HttpUrl) -> Int? = { httpUrl -> parseUrlToInt(httpUrl) }
        // Returns null for every URL, so the article builder receives no article id from any URL
        // it is given.
        val emptyUrlFunction: (HttpUrl) -> Int? = { httpUrl -> emptyUrlValue(httpUrl) }
        // Both build URLs on the backend's host.
        return UrlCreator(
            ArticleUrlCreatorStub(emptyUrlFunction),
            SectionUrlCreatorStub(SectionListStub())
        )
    }

    /**
     * Section URL creator: the web site answers on the backend's host (setting "bff.url") in every
     * environment, and one path segment names a section.
     */
    class SectionUrlCreatorStub(sectionList: SectionListStub) : SectionUrlBuilder(sectionList) {
        /**
         * Builds a new BffHostProviderImpl for each BuildEnvironment entry, so RELEASE, DEBUG and
         * any other entry all map to the same host string.
         */
        override fun getQueryParams(): Map<BuildEnvironment, String> =
            BuildEnvironment.entries.associateWith { BffHostProviderImpl().host }

        override fun getMaxDepth(): Int = 1
    }

    /**
     * The getter builds a new list on each read of sections, always with exactly one entry.
     */
    class SectionListStub() : SectionList {
        /**
         * The front page only (section id 0); any other section URL resolves to it.
         */
        override val sections: List<String>
            get() = listOf("")
    }

    /**
     * Article URL creator: articles are pages of the web site on the backend's host.
     */
    class ArticleUrlCreatorStub(urlFunction: (HttpUrl) -> Int?) : ArticleUrlBuilder(urlFunction) {
        /**
         * Same host map as the section builder, so article and section links use one host in every
         * environment.
         */
        override fun getQueryParams(): Map<BuildEnvironment, String> =
            BuildEnvironment.entries.associateWith { BffHostProviderImpl().host }
    }

    /**
     * The URL stubs above create their own BffHostProviderImpl rather than using this binding.
     */
    @Provides
    fun provideBffHostProvider(): BffHostProvider =
        BffHostProviderImpl()

    /**
     * The backend repository combines host, cache, session auth, consent provider, the Room
     * database and the auth manager; both data repositories and the backend reading lists receive
     * it.
     */
    @Provides
    fun provideBffService(
        bffHostProvider: BffHostProvider,
        serializationInterface: CacheHolder,
        firebaseAuthHelper: SessionAuthManager,
        deviceInformationInterface: ConsentProvider,
        jpRoomDatabase: JPRoomDatabase,
        authManager: AuthManager
    ): ArticleRepository =
        ArticleRepository(
            bffHostProvider,
            serializationInterface,
            firebaseAuthHelper,
            deviceInformationInterface,
            jpRoomDatabase,
            authManager
        )

    /**
     * Callers depend only on ArticleStore, so the flag decides the implementation without any
     * caller checking it.
     */
    @Provides
    fun provideOptionalFeature(): ArticleStore =
        if (RELEASE_SETTINGS.HAVE_YOU_USED_THIS_GIT_COMMIT) {
            ArticleReadStore()
        } else {
            NoOpArticleStore()
        }

    @Provides
    fun provideRoomDatabase(applicationContext: Context): JPRoomDatabase {
        // Whether an existing database instance is reused is left to JPRoomDatabase.getDatabase;
        // this method adds no caching of its own.
        return JPRoomDatabase.getDatabase(applicationContext)
    }

    /**
     * With backend reading lists on, lists go through the auth manager and backend repository;
     * otherwise through the data repository chosen in provideDataRepository.
     */
    @Provides
    fun provideBffAuthService(
        authManager: AuthManager,
        dataRepository: SyncArticleRepository,
        bffService: ArticleRepository
    ): ArticleReadingListRepository =
        if(RELEASE_SETTINGS.enableBackendReadingLists) {
            BffReadingListRepository(
                authManager,
                bffService
            )
        } else {
            DataReadingListRepository(dataRepository)
        }

    /**
     * Takes no parameters, so this binding depends on nothing else in the graph.
     */
    @Provides
    fun provideNoOpReporter() : OmnyUrlBuilder =
        OmnyUrlBuilderImpl()

    /**
     * Likewise parameterless and independent of the rest of the graph.
     */
    @Provides
    fun provideNoOpTracker() : JpPolAudioConfigDataProvider =
        JpPolAudioConfigDataProviderImpl()

    /**
     * Needs RemoteConfigSync as well as FirebaseServices, so building it also builds the whole
     * remote-config handler chain.
     */
    @Provides
    fun provideRemoteConfigFetcher(
        serializationInterface: CacheHolder,
        firebaseProvider: FirebaseServices,
        fetchRemoteConfigData: RemoteConfigSync
    ): OneTimeDialogManager = OneTimeDialogManager(serializationInterface, firebaseProvider, fetchRemoteConfigData)

    @Provides
    fun provideThemeCreator(applicationContext: Context): Material3ThemeCreator {
        // The section web view and its theme are built whether or not articles and sections open
        // in web views, so the theme creator is given in both modes.
        return Material3ThemeCreator(applicationContext)
    }
}
