package consent.core

import analytics.AnalyticsTracker
import analytics.DefaultAnalyticsTracker
import analyticsapi.AnalyticsApi
import analyticsservice.AnalyticsService
import android.content.Context
import banner.BannerLoader
import bannerapi.BannerApi
import billing.BillingService
import billing.DefaultBillingService
import cache.LocalCache
import cmp.CmpStateStore
import cmp.DefaultCmpStateStore
import com.usercentrics.sdk.UsercentricsOptions
import config.LoggerLevel
import consents.ConsentsDispatcher
import consents.DefaultConsentsDispatcher
import consentsapi.ConsentsStatusApi
import consentsapi.SaveConsentsApi
import cookie.CookieService
import cookie.DefaultCookieService
import data.DataFacade
import data.DefaultDataFacade
import defaults.DefaultDomains
import defaults.DefaultValues
import defaults.SdkInfo
import device.DeviceInfo
import dispatch.DispatchQueue
import dispatch.Dispatcher
import eventlog.EventLogger
import external.ExternalConsentReader
import geoapi.GeoLocationApi
import geoapi.GeoRuleApi
import georepository.DefaultGeoRepository
import georepository.GeoRepository
import georesolver.GeoResolver
import geoservice.GeoLocationService
import geoservice.GeoRuleService
import http.DefaultHttpRequests
import http.HttpClient
import http.HttpRequests
import initializer.ConsentInitializer
import instance.DefaultInstanceProvider
import instance.InstanceProvider
import json.JsonParser
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import language.DefaultLanguageFacade
import language.LanguageFacade
import languageapi.AvailableLanguagesApi
import languageapi.LanguageApi
import languageservice.AvailableLanguagesService
import languageservice.LanguageService
import lifecycle.AppLifecycleListener
import lifecycle.LifecycleObserver
import lifecycle.LifecycleObserverFactory
import location.DefaultLocationProvider
import app.location2.LocationProvider
import locationrepository.LocationRepository
import locationstorage.LocationStorage
import logging.DefaultLogger
import logging.LogWriter
import logging.Logger
import manager.ConsentManager
import migration.MigrationToVersion1
import migration.MigrationToVersion2
import migration.MigrationToVersion3
import migration.MigrationToVersion4
import migration.MigrationToVersion5
import migration.MigrationToVersion6
import migration.MigrationToVersion7
import migration.MigrationToVersion8
import network.BillingApi
import network.DefaultBillingApi
import network.DefaultNetworkResolver
import network.NetworkResolver
import preferences.PreferencesFactory
import responsecache.DefaultResponseCache
import responsecache.ResponseCache
import ruleset.RuleSetRepository
import rulesetapi.RuleSetApi
import rulesetservice.RuleSetService
import settingsapi.SettingsApi
import settingsloader.DefaultSettingsLoader
import settingsloader.SettingsLoader
import settingsprovider.SettingsProvider
import settingsservice.SettingsService
import storage.DefaultDeviceStorage
import storage.DeviceStorage
import storage.KeyValueStore
import storage.StoreHolder
import storage.StoreProvider
import strategy.CcpaConsentStrategy
import strategy.GdprConsentStrategy
import strategy.TcfConsentStrategy
import tcf.DefaultTcfManager
import tcf.TcfCache
import tcf.TcfCacheReader
import tcf.TcfManager
import tcf.TcfResolver
import tcfdata.TcfDataLoader
import text.StringUtils
import translation.DefaultTranslationRepository
import app.translations.TranslationRepository
import translationapi.TranslationApi
import translationservice.TranslationService
import useragent.DefaultUserAgentProvider
import useragent.SdkVersionInfo
import useragent.UserAgentProvider
import vendorlist.DefaultVendorListRepository
import vendorlist.VendorListRepository
import vendorlistapi.VendorListApi
import vendorlistservice.VendorListService

/**
 * Builds the SDK's object graph on demand: every collaborator sits in its own Kotlin `lazy`
 * holder, so nothing but `options.j()`, `options.k()` and `options.i()` is read while
 * constructing, and each service is created the first time something asks for it. Initializers
 * reach their dependencies through the getters below, not the holders, so a subclass that
 * overrides an open getter changes what every dependent receives. Default `lazy` is synchronized,
 * so each holder builds its value at most once, even when first reached from several threads.
 */
open class ConsentContainer(options: UsercentricsOptions, context: Context) : ConsentFacade {

    /**
     * Kept for the initializers that run later and for `initialize()`, which reads `options.p()`
     * each time it is called.
     */
    private val options = options

    /**
     * Takes `options.j()` unless `StringUtils.nullIfBlank` turns it into null, in which case
     * `options.k()` is used; the result is fixed at construction and later passed to the response
     * cache in `initialize()`.
     */
    private val controllerId = StringUtils.nullIfBlank(options.j()) ?: options.k()

    /**
     * Read once at construction and handed only to `DefaultNetworkResolver` below.
     */
    private val settings = options.i()

    /**
     * The same `RequestStrategy` instance is given to every service built below (settings,
     * languages, translations, geo, rule set, vendor list), so they all share it.
     */
    private var consentLazy: Lazy<RequestStrategy> = lazy { RequestStrategy() }
    /**
     * Building this forces device info and the CMP state store, and through it the sdk store,
     * before the provider exists.
     */
    private val uiStateLazy: Lazy<UserAgentProvider> = lazy {
        DefaultUserAgentProvider(
            context, SdkVersionInfo(getDeviceInfo().value, SdkInfo.version()), getCmpState(), options
        )
    }
    /**
     * Read once, on first use, when the HTTP client is built.
     */
    private val timeoutLazy: Lazy<Long> = lazy { options.l() }
    private val storageLazy: Lazy<StoreProvider> = lazy { StoreProvider(context) }

    /**
     * The client gets the timeout and the shared `Dispatcher`, so building it also builds the IO
     * and main coroutine dispatchers.
     */
    private var remoteLazy: Lazy<HttpClient> = lazy {
        HttpClientFactory.create(getTimeoutMillis(), getDispatcher())
    }
    /**
     * Uses `options.f()` when it is non-null and `DefaultDomains.value()` otherwise.
     */
    private var cmpLazy: Lazy<NetworkResolver> = lazy {
        DefaultNetworkResolver(settings, options.f() ?: DefaultDomains.value())
    }
    /**
     * One `HttpRequests` instance backs every API object in this class; building it first builds
     * the HTTP client, the user agent provider and the dispatcher.
     */
    private val serviceLazy: Lazy<HttpRequests> = lazy {
        DefaultHttpRequests(
            getHttpClient().value,
            getUserAgentProvider(),
            getDispatcher()
        )
    }
    /**
     * The level comes from `options.h()`; the same value is also given to `EventLogger` below.
     */
    private val tokenRepoLazy: Lazy<Logger> = lazy { createLogger(options.h()) }
    /**
     * `provide().sdkVersion()` is read once when this is built, so the billing API keeps that
     * version for the container's lifetime.
     */
    private val ucLazy: Lazy<BillingApi> = lazy {
        DefaultBillingApi(
            getHttpRequests(),
            getNetworkResolver().value,
            getUserAgentProvider().provide().sdkVersion()
        )
    }
    /**
     * Settings follow the pattern repeated for the other remote data below: an API on the shared
     * requests and resolver, wrapped by a service that also takes the JSON parser, logger, shared
     * response cache and request strategy.
     */
    private val stateLazy: Lazy<SettingsLoader> = lazy {
        DefaultSettingsLoader(
            SettingsService(
                SettingsApi(getHttpRequests(), getNetworkResolver().value),
                getJsonParser(),
                getLogger(),
                getResponseCache().value,
                getRequestStrategy().value
            ),
            getDeviceStorage().value,
            getLogger()
        )
    }
    /**
     * Two services, current language and available languages, built with the same shared parser,
     * cache and strategy, combined behind one facade.
     */
    private val dataLazy: Lazy<LanguageFacade> = lazy {
        DefaultLanguageFacade(
            LanguageService(LanguageApi(getHttpRequests(), getNetworkResolver().value), getJsonParser(), getLogger(), getResponseCache().value, getRequestStrategy().value),
            AvailableLanguagesService(AvailableLanguagesApi(getLogger(), getNetworkResolver().value, getHttpRequests()), getJsonParser(), getLogger(), getResponseCache().value, getRequestStrategy().value)
        )
    }
    /**
     * Building the tracker also builds the geo repository and the TCF manager.
     */
    private val eventsLazy: Lazy<AnalyticsTracker> = lazy {
        // This analytics service is created here and held only by this tracker.
        val analyticsService = AnalyticsService(AnalyticsApi(getHttpRequests()), getJsonParser())
        DefaultAnalyticsTracker(
            getDispatcher(),
            getGeoRepository(),
            analyticsService,
            getTcfManager().value
        )
    }
    /**
     * Translations use the same API-plus-service pattern as settings.
     */
    private val translationsLazy: Lazy<TranslationRepository> = lazy {
        DefaultTranslationRepository(
            TranslationService(
                TranslationApi(getHttpRequests(), getNetworkResolver().value),
                getJsonParser(),
                getLogger(),
                getResponseCache().value,
                getRequestStrategy().value
            )
        )
    }
    /**
     * One `TcfCache` instance is given to both the reader and the resolver here and again to
     * `DefaultTcfManager`, so all of them see the same cached state.
     */
    private val tcfLazy: Lazy<TcfDataLoader> = lazy {
        val cacheReader = TcfCacheReader(getTcfCache().value)
        TcfDataLoader(
            getLanguageFacade(),
            getTranslationRepository(),
            TcfResolver(getLogger(), cacheReader, getTcfCache().value)
        )
    }
    /**
     * The save API needs the instance provider and the status API needs the user agent provider;
     * both are owned only by this dispatcher.
     */
    private var gdprLazy: Lazy<ConsentsDispatcher> = lazy {
        val saveConsentsApi = SaveConsentsApi(getHttpRequests(), getNetworkResolver().value, getJsonParser(), getInstanceProvider().value)
        val consentsStatusApi = ConsentsStatusApi(getHttpRequests(), getNetworkResolver().value, getJsonParser(), getUserAgentProvider())
        DefaultConsentsDispatcher(
            getDispatcher(),
            getLogger(),
            saveConsentsApi,
            consentsStatusApi,
            getDeviceStorage().value,
            getLanguageFacade(),
            getTcfManager().value
        )
    }
    /**
     * All three strategies are created here and held only by the manager; only the GDPR strategy
     * also gets the cookie service.
     */
    private var legalLazy: Lazy<ConsentManager> = lazy {
        val gdprStrategy = GdprConsentStrategy(getLogger(), getDeviceStorage().value, getCookieService().value)
        val tcfStrategy = TcfConsentStrategy(getLogger(), getDeviceStorage().value)
        val ccpaStrategy = CcpaConsentStrategy(getLogger(), getDeviceStorage().value)
        ConsentManager(
            getConsentInitializer(),
            getDeviceStorage().value,
            getTcfManager().value,
            getLocationProvider().value,
            getDataFacade().value,
            gdprStrategy,
            tcfStrategy,
            ccpaStrategy,
            getInstanceProvider().value,
            getVendorListRepository().value,
            getLogger()
        )
    }
    /**
     * Building the event logger forces the analytics tracker, and with it geo and TCF.
     */
    private val historyLazy: Lazy<EventLogger> = lazy { EventLogger(getAnalyticsTracker(), getLogger(), options.h()) }
    /**
     * The factory wraps the lifecycle listener; `initialize()` starts observing and
     * `applyConsent()` disposes this same instance.
     */
    private var httpLazy: Lazy<LifecycleObserver> = lazy { LifecycleObserverFactory().create(getLifecycleListener()) }
    /**
     * Building the listener forces the billing service and the instance provider.
     */
    private val loggerLazy: Lazy<AppLifecycleListener> =
        lazy { AppLifecycleListener(getBillingService().value, getInstanceProvider().value) }
    /**
     * Both stores come from the one `StoreProvider`; this is its default store.
     */
    private var remoteSettingsLazy: Lazy<KeyValueStore> = lazy { getStoreProvider().defaultStore() }
    /**
     * A second store under a fixed name, also used by the CMP state store and location storage.
     */
    private var accountLazy: Lazy<KeyValueStore> =
        lazy { getStoreProvider().store("usercentrics") }

    // Device storage over the default and sdk stores, with its migrations applied in order
    private var settingsLazy: Lazy<DeviceStorage> = lazy {
        // This one holder is passed both to the storage builder and to every migration, so the
        // migrations and the storage act on the same pair of stores.
        val storage = StoreHolder(
            getDefaultStore().value,
            getSdkStore().value
        )
        // Version 3 also needs `DefaultValues.current()` and version 8 the local cache, so
        // building device storage can force the local cache.
        DefaultDeviceStorage.Builder(
            storage,
            getLogger(),
            getJsonParser(),
        ).addMigration(
            MigrationToVersion1(storage, getJsonParser())
        ).addMigration(
            MigrationToVersion2(storage)
        ).addMigration(
            MigrationToVersion3(storage, getJsonParser(), DefaultValues.current())
        ).addMigration(
            MigrationToVersion4(storage)
        ).addMigration(
            MigrationToVersion5(storage)
        ).addMigration(
            MigrationToVersion6(storage, getJsonParser())
        ).addMigration(
            MigrationToVersion7(storage)
        ).addMigration(
            MigrationToVersion8(storage, getJsonParser(), getLocalCache().value)
        ).build()
    }
    /**
     * `initialize()` starts a session on this service unless `options.p()` is true.
     */
    private var serviceRegistryLazy: Lazy<BillingService> = lazy {
        DefaultBillingService(
            getDispatcher(),
            getDeviceStorage().value,
            getBillingApi()
        )
    }

    /**
     * Building the provider builds the settings loader right away, since `getSettingsLoader()`
     * returns the value.
     */
    private var locationLazy: Lazy<SettingsProvider> = lazy { SettingsProvider(getSettingsLoader()) }

    /**
     * Location flows provider → repository → storage, which sits on the sdk store; the repository
     * also parses JSON.
     */
    private var locationCacheLazy: Lazy<LocationProvider> = lazy { DefaultLocationProvider(getLocationRepository()) }

    /**
     * Stored in the sdk store, not the default store.
     */
    private val localeLazy: Lazy<LocationStorage> = lazy { LocationStorage(getSdkStore().value) }

    private val consentRepoLazy: Lazy<LocationRepository> = lazy { LocationRepository(getLocationStorage(), getJsonParser()) }

    /**
     * The manager loads through `getTcfDataLoader()` and shares the `TcfCache` used by that
     * loader's reader and resolver.
     */
    private var tokenLazy: Lazy<TcfManager> = lazy { DefaultTcfManager(getTcfDataLoader(), getTcfCache().value) }

    /**
     * Holds no dependencies, so it can be built in any order relative to the TCF classes that
     * share it.
     */
    private var tcfCacheLazy: Lazy<TcfCache> = lazy { TcfCache() }

    /**
     * The same initializer instance is handed to `ConsentManager`, so both use one consents
     * dispatcher and one TCF manager.
     */
    private val hookLazy: Lazy<ConsentInitializer> = lazy {
        ConsentInitializer(
            getConsentsDispatcher().value,
            getTcfManager().value,
            getLanguageFacade(),
            getDeviceStorage().value,
            getDataFacade().value,
            getVendorListRepository().value,
            getLogger()
        )
    }

    private var cookieLazy: Lazy<CookieService> = lazy { DefaultCookieService(getDeviceStorage().value, getLogger()) }

    /**
     * Both geo APIs share the requests and resolver, and each service also shares the response
     * cache and strategy; the repository is used by the analytics tracker and by the `GeoResolver`
     * in the data facade.
     */
    private val attachmentLazy: Lazy<GeoRepository> = lazy {
        val geoLocationApi = GeoLocationApi(getHttpRequests(), getNetworkResolver().value)
        val geoRuleApi = GeoRuleApi(getHttpRequests(), getNetworkResolver().value)
        DefaultGeoRepository(
            GeoRuleService(
                geoRuleApi,
                getJsonParser(),
                getLogger(),
                getResponseCache().value,
                getRequestStrategy().value
            ),
            GeoLocationService(
                geoLocationApi,
                getJsonParser(),
                getLogger(),
                getResponseCache().value,
                getRequestStrategy().value
            )
        )
    }

    private var policyLazy: Lazy<DataFacade> = lazy {
        // The resolver and queue are created fresh here and held only by this facade.
        val geoResolver = GeoResolver(getGeoRepository())
        val dispatchQueue = DispatchQueue()
        DefaultDataFacade(
            getLogger(),
            getLanguageFacade(),
            getDeviceStorage().value,
            getConsentsDispatcher().value,
            getLocationProvider().value,
            getVendorListRepository().value,
            geoResolver,
            getDispatcher(),
            dispatchQueue,
            getInstanceProvider().value
        )
    }

    private val jsonLazy: Lazy<JsonParser> = lazy { JsonParser() }

    /**
     * Kept lazy so a subclass overriding `getIoDispatcher()` means the default is never resolved.
     */
    private val ioDispatcherLazy: Lazy<CoroutineDispatcher> = lazy { Dispatchers.IO }

    /**
     * Resolving `Dispatchers.Main` throws when no main dispatcher is available at runtime; holding
     * it lazily defers that until `getMainDispatcher()` is first called.
     */
    private val mainDispatcherLazy: Lazy<CoroutineDispatcher> = lazy { Dispatchers.Main }

    /**
     * Built from the getters, so overriding either dispatcher getter changes what every service
     * receives through `getDispatcher()`.
     */
    private val webViewLazy: Lazy<Dispatcher> =
        lazy { Dispatcher(getIoDispatcher(), getMainDispatcher()) }

    /**
     * The local cache is read by the response cache and migration 8 and cleared by
     * `applyConsent(true)`.
     */
    private var localCacheLazy: Lazy<LocalCache> = lazy { LocalCache(context) }

    private val dispatcherLazy: Lazy<BannerLoader> = lazy {
        // As with billing, the SDK version is read once when the banner API is built.
        BannerLoader(
            BannerApi(
                getNetworkResolver().value,
                getHttpRequests(),
                getUserAgentProvider().provide().sdkVersion()
            ),
            getLanguageFacade(),
            getDispatcher(),
            getLogger()
        )
    }

    private var deviceInfoLazy: Lazy<DeviceInfo> = lazy { DeviceInfo() }

    /**
     * Overrides of `getDeviceInfo()` and `getSdkStore()` both feed this store, which in turn feeds
     * the user agent provider.
     */
    private val defaultsLazy: Lazy<CmpStateStore> = lazy { DefaultCmpStateStore(getDeviceInfo().value, getSdkStore().value) }

    /**
     * This cache is set up with `controllerId` in `initialize()`; services that share it may be
     * built before that call.
     */
    private var hooksLazy: Lazy<ResponseCache> = lazy { DefaultResponseCache(getLocalCache().value, getDispatcher()) }

    /**
     * Receives the container itself; because the initializer runs lazily, the constructor has
     * already finished when `this` is handed over.
     */
    private var sdkLazy: Lazy<InstanceProvider> = lazy { DefaultInstanceProvider(this) }

    /**
     * Besides the API-plus-service pattern, the repository also takes the location provider.
     */
    private var ccpaLazy: Lazy<RuleSetRepository> = lazy {
        RuleSetRepository(
            RuleSetService(
                RuleSetApi(getLogger(), getNetworkResolver().value, getHttpRequests()),
                getJsonParser(),
                getLogger(),
                getResponseCache().value,
                getRequestStrategy().value
            ),
            getLocationProvider().value
        )
    }

    private var cmpStoreLazy: Lazy<ExternalConsentReader> = lazy {
        // Preferences come from `PreferencesFactory` with the app context, and the same logger
        // goes to the factory and the reader.
        ExternalConsentReader(PreferencesFactory(getLogger(), context).create(), getLogger())
    }

    private var domainsLazy: Lazy<VendorListRepository> = lazy {
        // Besides the service, the repository also keeps device storage, so building it forces the
        // migrations above.
        DefaultVendorListRepository(
            VendorListService(
                VendorListApi(getHttpRequests(), getNetworkResolver().value),
                getJsonParser(),
                getLogger(),
                getResponseCache().value,
                getRequestStrategy().value
            ),
            getDeviceStorage().value,
            getLogger()
        )
    }

    /**
     * Each call makes a new `LogWriter`; the class calls this only from the logger holder, so one
     * logger is shared.
     */
    private fun createLogger(level: LoggerLevel): Logger {
        return DefaultLogger(level, LogWriter())
    }

    /**
     * Getters returning a `Lazy` let callers keep a handle without building the service; getters
     * returning a plain value build it, and all of its dependencies, on first call.
     */
    open fun getBillingApi(): BillingApi {
        return ucLazy.value
    }

    /**
     * Returns the holder, so `initialize()` builds the billing service only when it needs it.
     */
    open fun getBillingService(): Lazy<BillingService> {
        return serviceRegistryLazy
    }

    /**
     * Builds the listener, and with it the billing service, whenever called.
     */
    open fun getLifecycleListener(): AppLifecycleListener {
        return loggerLazy.value
    }

    open fun getDeviceInfo(): Lazy<DeviceInfo> {
        return deviceInfoLazy
    }

    open fun getConsentsDispatcher(): Lazy<ConsentsDispatcher> {
        return gdprLazy
    }

    open fun getAnalyticsTracker(): AnalyticsTracker {
        return eventsLazy.value
    }

    open fun getSdkStore(): Lazy<KeyValueStore> {
        return accountLazy
    }

    open fun getMainDispatcher(): CoroutineDispatcher {
        return mainDispatcherLazy.value
    }

    open fun getDefaultStore(): Lazy<KeyValueStore> {
        return remoteSettingsLazy
    }

    open fun getLocalCache(): Lazy<LocalCache> {
        return localCacheLazy
    }

    open fun getTcfCache(): Lazy<TcfCache> {
        return tcfCacheLazy
    }

    open fun getHttpClient(): Lazy<HttpClient> {
        return remoteLazy
    }

    open fun getHttpRequests(): HttpRequests {
        return serviceLazy.value
    }

    open fun getSettingsProvider(): Lazy<SettingsProvider> {
        return locationLazy
    }

    open fun getSettingsLoader(): SettingsLoader {
        return stateLazy.value
    }

    /**
     * Both `initialize()` and `applyConsent()` go through this getter, so an override changes
     * which observer gets observed and disposed.
     */
    open fun getLifecycleObserver(): Lazy<LifecycleObserver> {
        return httpLazy
    }

    /**
     * Private, so location storage cannot be replaced by a subclass, unlike most other services.
     */
    private fun getLocationStorage(): LocationStorage {
        return localeLazy.value
    }

    private fun getLocationRepository(): LocationRepository {
        return consentRepoLazy.value
    }

    open fun getIoDispatcher(): CoroutineDispatcher {
        return ioDispatcherLazy.value
    }

    open fun getNetworkResolver(): Lazy<NetworkResolver> {
        return cmpLazy
    }

    open fun getRuleSetRepository(): Lazy<RuleSetRepository> {
        return ccpaLazy
    }

    /**
     * Reading this builds the store on first use, along with device info and the sdk store.
     */
    override fun getCmpState(): CmpStateStore {
        return defaultsLazy.value
    }

    open fun getTcfDataLoader(): TcfDataLoader {
        return tcfLazy.value
    }

    /**
     * Disposes the lifecycle observer on every call, building it first if it was never built.
     */
    override fun applyConsent(granted: Boolean) {
        getLifecycleObserver().value.dispose()
        // With `false`, only the observer is disposed; with `true`, the local-cache clear is
        // handed to the dispatcher and device storage is cleared before this returns, so the local
        // cache may still hold data when the method returns.
        if (granted) {
            // The local cache is cleared on the dispatcher, the device storage right away
            getDispatcher().dispatch { getLocalCache().value.clear() }
            // Reading `.value` here can build device storage and run its migrations just before it
            // is cleared.
            getDeviceStorage().value.clear()
        }
    }

    private fun getStoreProvider(): StoreProvider {
        return storageLazy.value
    }

    override fun getVendorListRepository(): Lazy<VendorListRepository> {
        return domainsLazy
    }

    /**
     * Private, so geo data cannot be replaced by a subclass directly; it can still change through
     * the overridable requests and resolver it uses.
     */
    private fun getGeoRepository(): GeoRepository {
        return attachmentLazy.value
    }

    override fun getConsentInitializer(): ConsentInitializer {
        return hookLazy.value
    }

    /**
     * Private; the timeout can be changed only through `options.l()`.
     */
    private fun getTimeoutMillis(): Long {
        return timeoutLazy.value
    }

    override fun getLogger(): Logger {
        return tokenRepoLazy.value
    }

    /**
     * Open; replacing it changes the user agent seen by every API built from `getHttpRequests()`
     * and the version read by the billing and banner APIs.
     */
    open fun getUserAgentProvider(): UserAgentProvider {
        return uiStateLazy.value
    }

    override fun getTcfManager(): Lazy<TcfManager> {
        return tokenLazy
    }

    override fun getLanguageFacade(): LanguageFacade {
        return dataLazy.value
    }

    override fun getDeviceStorage(): Lazy<DeviceStorage> {
        return settingsLazy
    }

    override fun getCookieService(): Lazy<CookieService> {
        return cookieLazy
    }

    override fun getJsonParser(): JsonParser {
        return jsonLazy.value
    }

    /**
     * The manager is built only when a caller reads the holder, which then builds the initializer,
     * strategies and everything they need.
     */
    override fun getConsentManager(): Lazy<ConsentManager> {
        return legalLazy
    }

    override fun getBannerLoader(): Lazy<BannerLoader> {
        return dispatcherLazy
    }

    /**
     * Sets up the response cache with `controllerId` first; if `options.p()` is false, it then
     * starts lifecycle observation and a billing session; pending consents are dispatched on every
     * call. For example, with `p()` true only the cache setup and `dispatchPending()` run.
     */
    override fun initialize() {
        getResponseCache().value.setup(controllerId)
        if (!options.p()) {
            getLifecycleObserver().value.observe()
            getBillingService().value.dispatchSession()
        }
        getConsentsDispatcher().value.dispatchPending()
    }

    /**
     * The holder is returned unbuilt, so the provider is created only on first read.
     */
    override fun getInstanceProvider(): Lazy<InstanceProvider> {
        return sdkLazy
    }

    override fun getLocationProvider(): Lazy<LocationProvider> {
        return locationCacheLazy
    }

    /**
     * Returned as a holder so `initialize()` and the services share one cache built on first read.
     */
    override fun getResponseCache(): Lazy<ResponseCache> {
        return hooksLazy
    }

    override fun getEventLogger(): EventLogger {
        return historyLazy.value
    }

    override fun getTranslationRepository(): TranslationRepository {
        return translationsLazy.value
    }

    /**
     * Every service built here is given this one `Dispatcher` instance.
     */
    override fun getDispatcher(): Dispatcher {
        return webViewLazy.value
    }

    override fun getDataFacade(): Lazy<DataFacade> {
        return policyLazy
    }

    override fun getExternalConsentReader(): Lazy<ExternalConsentReader> {
        return cmpStoreLazy
    }

    /**
     * The same holder backs every remote service, so reading it here yields the strategy they
     * share.
     */
    override fun getRequestStrategy(): Lazy<RequestStrategy> {
        return consentLazy
    }
}
