package app.di.component;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;

import reading.ArticleStore;
import app.analytics.AnalyticsConfig;
import app.article.ArticleViewFragment_MembersInjector;
import app.article.ArticleViewKey;
import app.article.ArticleViewModel;
import app.article.ArticleViewModelKey;
import app.article.ArticleViewValue;
import app.articlelist.ArticleListActivity_MembersInjector;
import app.articlelist.ArticleListFragment_MembersInjector;
import app.articlelist.ArticleListKey;
import app.articlelist.ArticleListValue;
import app.articlelist.ArticleListViewModelKey;
import app.articlewebview.ArticleWebViewKey;
import app.articlewebview.ArticleWebViewValue;
import app.articlewebview.ArticleWebViewViewModel;
import app.articlewebview.ArticleWebViewViewModelKey;
import app.auth.AdsConfig;
import app.auth.AuthManager;
import app.cache.CacheHolder;
import app.consent.BaseElraTro;
import app.consent.ConsentRepository;
import app.consentwall.ConsentStateRepository;
import app.consent3.ConsentWallReplacer;
import app.consentwall.ConsentWallRepository;
import app.consent3.InfoMessageRepository;
import app.consent3.OneTimeDialogManager;
import app.consent3.SubscriptionMatrixRepository;
import app.debug.DebugFragment_MembersInjector;
import app.di.AppModule;
import app.di.module.AppModule_ProvideAdsConfigFactory;
import app.di.module.AppModule_ProvideAnalyticsConfigFactory;
import app.di.module.AppModule_ProvideApplicationServiceFactory;
import app.di.module.AppModule_ProvideArticleFetcherFactory;
import app.di.module.AppModule_ProvideArticleReadingListRepositoryFactory;
import app.di.module.AppModule_ProvideArticleRepositoryFactory;
import app.di.module.AppModule_ProvideArticleStoreFactory;
import app.di.module.AppModule_ProvideAudioConfigDataProviderFactory;
import app.di.module.AppModule_ProvideAuthManagerFactory;
import app.di.module.AppModule_ProvideBaseElraTroFactory;
import app.di.module.AppModule_ProvideCacheHolderFactory;
import app.di.module.AppModule_ProvideConsentRepositoryFactory;
import app.di.module.AppModule_ProvideConsentStateRepositoryFactory;
import app.di.module.AppModule_ProvideConsentWallReplacerFactory;
import app.di.module.AppModule_ProvideConsentWallRepositoryFactory;
import app.di.module.AppModule_ProvideDispatcherProviderFactory;
import app.di.module.AppModule_ProvideFirebaseServicesFactory;
import app.di.module.AppModule_ProvideInfoMessageRepositoryFactory;
import app.di.module.AppModule_ProvideNetworkMonitorFactory;
import app.di.module.AppModule_ProvideOmnyUrlBuilderFactory;
import app.di.module.AppModule_ProvideOneTimeDialogManagerFactory;
import app.di.module.AppModule_ProvidePlayerStateFactory;
import app.di.module.AppModule_ProvidePodcastRepositoryFactory;
import app.di.module.AppModule_ProvideRemoteConfigSettingsFactory;
import app.di.module.AppModule_ProvideRemoteConfigSyncFactory;
import app.di.module.AppModule_ProvideRoomDatabaseFactory;
import app.di.module.AppModule_ProvideSectionRepositoryFactory;
import app.di.module.AppModule_ProvideSubscriptionMatrixRepositoryFactory;
import app.di.module.AppModule_ProvideUrlCreatorFactory;
import app.dispatch.DispatcherProvider;
import app.fetch.ArticleFetcher;
import remoteconfig.FirebaseServices;
import app.mediaplayer.PodcastFragment_MembersInjector;
import app.menu.MenuKey;
import app.menu.MenuSectionsPresenter;
import app.menu.MenuValue;
import app.menu.MenuViewModelKey;
import app.network.NetworkMonitor;
import app.rennorio.AudioConfigDataProvider;
import app.rennorio.OmnyUrlBuilder;
import app.player.PlayerState;
import app.podcast.PodcastKey;
import app.podcast.PodcastListFragment_MembersInjector;
import app.podcast.PodcastValue;
import app.podcast.PodcastViewModelKey;
import app.podcast.ProgramViewModel;
import app.podcast.data.PodcastRepository;
import app.podcast.menu.PodcastListsMenuFragment_MembersInjector;
import app.readinglist2.ArticleReadingListRepository;
import app.readinglist2.ArticleReadingListViewModel;
import app.readinglist.ReadingListFragment_MembersInjector;
import app.readinglist.ReadingListKey;
import app.readinglist.ReadingListValue;
import app.readinglist.ReadingListViewModelKey;
import app.consent3.RemoteConfigSync;
import app.repository.ArticleRepository;
import app.search.SearchFragment_MembersInjector;
import app.search.SearchKey;
import app.search.SearchValue;
import search.SearchViewModel;
import app.search.SearchViewModelKey;
import app.sections.SectionRepository;
import app.servicepage.ServicePageFragment_MembersInjector;
import app.settings.SettingsFragment_MembersInjector;
import app.url.UrlCreator;
import app.webview.SectionWebViewKey;
import app.webview.SectionWebViewValue;
import app.webview.SectionWebViewViewModel;
import app.webview.SectionWebViewViewModelKey;
import app.webview.inject.WebViewInjector;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import dk.jp.android.app.JpApplication;
import dk.jp.android.features.articleList.ArticleListActivity;
import dk.jp.android.features.articleList.ArticleListFragment;
import dk.jp.android.features.articleList.ArticleListViewModel;
import dk.jp.android.features.articleReadingList.ReadingListFragment;
import dk.jp.android.features.articleView.ArticleViewFragment;
import dk.jp.android.features.articleWebView.ArticleWebViewFragment;
import dk.jp.android.features.debug.DebugFragment;
import dk.jp.android.features.drawerMenu.DrawerMenuFragment;
import dk.jp.android.features.mediaPlayer.podcast.PodcastFragment;
import dk.jp.android.features.mediaPlayer.podcast.podcastList.PodcastListFragment;
import dk.jp.android.features.mediaPlayer.podcast.podcastListsMenu.PodcastListsMenuFragment;
import dk.jp.android.features.roomStorage.JPRoomDatabase;
import dk.jp.android.features.search.SearchFragment;
import dk.jp.android.features.sectionWebView.SectionWebViewFragment;
import dk.jp.android.features.servicepageView.ServicePageFragment;
import dk.jp.android.features.settings.SettingsFragment;
import dk.jp.android.features.webContent.JPWebView;

import java.util.Map;
import java.util.Set;

/**
 * Entry point of the object graph. One AppComponentImpl is built once from an AppModule and the
 * dependencies object. Every scoped component below keeps a reference back to it and draws its
 * shared objects from its provider fields.
 */
public abstract class DaggerAppComponent {
  public static Builder newBuilder() {
    return new Builder();
  }

  public static final class Builder {
    public AppModule appModule;

    public zk.a_2 dependencies;

    public Builder() {
    }

    /**
     * Must be called before build(), because build() uses dependencies without supplying any
     * fallback.
     */
    public Builder setDependencies(zk.a_2 dependencies) {
      this.dependencies = (zk.a_2) bl.c_2.b(dependencies);
      return this;
    }

    /**
     * A caller may leave appModule unset, and a fresh AppModule is then used. dependencies has no
     * default: it is passed to bl.c_2.a with its class before the component is constructed.
     */
    public AppComponent build() {
      if (appModule == null) {
        this.appModule = new AppModule();
      }

      bl.c_2.a(dependencies, zk.a_2.class);

      return new AppComponentImpl(appModule, dependencies);
    }

  }

  /**
   * Each builder in this file follows the same pattern: one setter stores its value after passing
   * it through bl.c_2.b. Then build() passes that value and its class to bl.c_2.a and creates the
   * component with the parent components it was constructed with.
   */
  public static final class ActivityComponentBuilder implements wk.a_2 {
    public final AppComponentImpl componentImpl;

    public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    public Activity activity;

    public ActivityComponentBuilder(AppComponentImpl componentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.componentImpl = componentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public ActivityComponentBuilder a(Activity activity) {
      this.activity = (Activity) bl.c_2.b(activity);
      return this;
    }

    @Override
    public ActivityComponent build() {
      bl.c_2.a(activity, Activity.class);
      return new ActivityComponentImpl(componentImpl, activityRetainedComponentImpl, activity);
    }
  }

  public static final class FragmentComponentBuilder implements wk.c_2 {
    public final AppComponentImpl componentImpl;

    public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    public final ActivityComponentImpl activityComponentImpl;

    public Fragment fragment;

    public FragmentComponentBuilder(AppComponentImpl componentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl) {
      this.componentImpl = componentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
    }

    @Override
    public FragmentComponentBuilder a(Fragment fragment) {
      this.fragment = (Fragment) bl.c_2.b(fragment);
      return this;
    }

    @Override
    public FragmentComponent build() {
      bl.c_2.a(fragment, Fragment.class);
      return new FragmentComponentImpl(componentImpl, activityRetainedComponentImpl, activityComponentImpl, fragment);
    }
  }

  public static final class ViewWithFragmentComponentBuilder implements wk.f_2 {
    public final AppComponentImpl componentImpl;

    public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    public final ActivityComponentImpl activityComponentImpl;

    public final FragmentComponentImpl fragmentComponentImpl;

    public View view;

    public ViewWithFragmentComponentBuilder(AppComponentImpl componentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl,
        FragmentComponentImpl fragmentComponentImpl) {
      this.componentImpl = componentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
      this.fragmentComponentImpl = fragmentComponentImpl;
    }

    @Override
    public ViewWithFragmentComponentBuilder a(View view) {
      this.view = (View) bl.c_2.b(view);
      return this;
    }

    @Override
    public ViewWithFragmentComponent build() {
      bl.c_2.a(view, View.class);
      return new ViewWithFragmentComponentImpl(componentImpl, activityRetainedComponentImpl, activityComponentImpl, fragmentComponentImpl, view);
    }
  }

  public static final class ViewComponentBuilder implements wk.d_2 {
    public final AppComponentImpl componentImpl;

    public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    public final ActivityComponentImpl activityComponentImpl;

    public View view;

    public ViewComponentBuilder(AppComponentImpl componentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl) {
      this.componentImpl = componentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
    }

    @Override
    public ViewComponentBuilder a(View view) {
      this.view = (View) bl.c_2.b(view);
      return this;
    }

    @Override
    public ViewComponent build() {
      bl.c_2.a(view, View.class);
      return new ViewComponentImpl(componentImpl, activityRetainedComponentImpl, activityComponentImpl, view);
    }
  }

  /**
   * build() requires both a SavedStateHandle and a lifecycle object. Each is passed with its class
   * to bl.c_2.a before the component is made.
   */
  public static final class ViewModelComponentBuilder implements wk.e_2 {
    public final AppComponentImpl componentImpl;

    public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    public SavedStateHandle savedStateHandle;

    public sk.c_2 viewModelLifecycle;

    public ViewModelComponentBuilder(AppComponentImpl componentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.componentImpl = componentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public ViewModelComponentBuilder a(SavedStateHandle savedStateHandle) {
      this.savedStateHandle = (SavedStateHandle) bl.c_2.b(savedStateHandle);
      return this;
    }

    @Override
    public ViewModelComponentBuilder b(sk.c_2 viewModelLifecycle) {
      this.viewModelLifecycle = (sk.c_2) bl.c_2.b(viewModelLifecycle);
      return this;
    }

    @Override
    public ViewModelComponent build() {
      bl.c_2.a(savedStateHandle, SavedStateHandle.class);
      bl.c_2.a(viewModelLifecycle, sk.c_2.class);
      return new ViewModelComponentImpl(componentImpl, activityRetainedComponentImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * The holder passed to a() is required by build(). The retained component takes it only during
   * initialization and does not store it as a field.
   */
  public static final class ActivityRetainedComponentBuilder implements wk.b_2 {
    public final AppComponentImpl componentImpl;

    public yk.g_2 savedStateHandleHolder;

    public ActivityRetainedComponentBuilder(AppComponentImpl componentImpl) {
      this.componentImpl = componentImpl;
    }

    @Override
    public ActivityRetainedComponentBuilder a(yk.g_2 savedStateHandleHolder) {
      this.savedStateHandleHolder = (yk.g_2) bl.c_2.b(savedStateHandleHolder);
      return this;
    }

    @Override
    public ActivityRetainedComponent build() {
      bl.c_2.a(savedStateHandleHolder, yk.g_2.class);
      return new ActivityRetainedComponentImpl(componentImpl, savedStateHandleHolder);
    }
  }

  /**
   * Several provider field names do not match the types they supply, so look up the id in
   * SwitchingProvider.get rather than trusting the name. cacheStoreProvider gives AuthManager,
   * appLoggerProvider gives ArticleStore, localRepositoryProvider gives CacheHolder,
   * remoteConfigSourceProvider gives AdsConfig, httpClientProvider gives FirebaseServices,
   * contentLoaderProvider gives ArticleReadingListRepository, cookieStoreProvider gives
   * AudioConfigDataProvider, downloadManagerProvider gives OmnyUrlBuilder, mediaCacheProvider
   * gives UrlCreator, settingsManagerProvider gives BaseElraTro and
   * preferenceStoreProvider gives OneTimeDialogManager.
   */
  public static final class AppComponentImpl extends AppComponent {
    public bl.d_2 settingsManagerProvider;

    public bl.d_2 appLoggerProvider;

    public bl.d_2 localRepositoryProvider;

    public bl.d_2 networkMonitorProvider;

    public bl.d_2 remoteConfigSourceProvider;

    public bl.d_2 cacheStoreProvider;

    public bl.d_2 remoteConfigSettingsProvider;

    public bl.d_2 httpClientProvider;

    public bl.d_2 remoteConfigSyncProvider;

    public bl.d_2 infoMessageRepositoryProvider;

    public bl.d_2 subscriptionMatrixRepositoryProvider;

    public bl.d_2 consentStateRepositoryProvider;

    public bl.d_2 consentWallReplacerProvider;

    public bl.d_2 consentWallRepositoryProvider;

    public bl.d_2 dispatchersProvider;

    public bl.d_2 roomDatabaseProvider;

    public bl.d_2 articleFetcherProvider;

    public bl.d_2 articleRepositoryProvider;

    public bl.d_2 contentLoaderProvider;

    public bl.d_2 cookieStoreProvider;

    public bl.d_2 downloadManagerProvider;

    public bl.d_2 consentRepositoryProvider;

    public bl.d_2 analyticsConfigProvider;

    public bl.d_2 podcastRepositoryProvider;

    public bl.d_2 mediaCacheProvider;

    public bl.d_2 preferenceStoreProvider;

    public bl.d_2 sectionRepositoryProvider;

    public bl.d_2 playerStateProvider;

    public bl.d_2 applicationServiceProvider;

    /**
     * A self-reference kept so that nested SwitchingProviders and child builders can be handed the
     * enclosing component as a field.
     */
    public final AppComponentImpl appComponentImpl = this;

    public final AppModule appModule;

    public final zk.a_2 dependencies;

    /**
     * Both initialize steps run before the constructor returns, so every provider field is
     * assigned before any caller can reach a getter. SwitchingProvider reads these fields when
     * get() is called, not when it is created, so a get() made before initialize2 finishes would
     * hit a null field for ids 25 to 28.
     */
    public AppComponentImpl(AppModule appModule, zk.a_2 dependencies) {
      this.appModule = appModule;
      this.dependencies = dependencies;

      initialize(appModule, dependencies);
      initialize2(appModule, dependencies);

    }

    public static AppModule appModuleOf(
        AppComponentImpl appComponentImpl) {
      return appComponentImpl.appModule;
    }

    public static zk.a_2 dependenciesOf(
        AppComponentImpl appComponentImpl) {
      return appComponentImpl.dependencies;
    }

    @Override
    public DispatcherProvider getDispatcherProvider() {
      return (DispatcherProvider) dispatchersProvider.get();
    }

    @Override
    public OmnyUrlBuilder getDownloadManager() {
      return (OmnyUrlBuilder) downloadManagerProvider.get();
    }

    @Override
    public AudioConfigDataProvider getAudioConfigDataProvider() {
      return (AudioConfigDataProvider) cookieStoreProvider.get();
    }

    @Override
    public void injectApplication(JpApplication jpApplication) {
      injectJpApplication(jpApplication);
    }

    @Override
    public UrlCreator getMediaCache() {
      return (UrlCreator) mediaCacheProvider.get();
    }

    @Override
    public AdsConfig getAdsConfig() {
      return (AdsConfig) remoteConfigSourceProvider.get();
    }

    @Override
    public ArticleStore getAppLogger() {
      return (ArticleStore) appLoggerProvider.get();
    }

    @Override
    public Set h() {
      return le.y_2.w();
    }

    @Override
    public PodcastRepository getPodcastRepository() {
      return (PodcastRepository) podcastRepositoryProvider.get();
    }

    @Override
    public AuthManager getAuthManager() {
      return (AuthManager) cacheStoreProvider.get();
    }

    @Override
    public ArticleReadingListRepository getContentLoader() {
      return (ArticleReadingListRepository) contentLoaderProvider.get();
    }

    @Override
    public BaseElraTro getSettingsManager() {
      return (BaseElraTro) settingsManagerProvider.get();
    }

    @Override
    public JPRoomDatabase getRoomDatabase() {
      return (JPRoomDatabase) roomDatabaseProvider.get();
    }

    @Override
    public CacheHolder getFeedRepository() {
      return (CacheHolder) localRepositoryProvider.get();
    }

    @Override
    public wk.b_2 o() {
      return new ActivityRetainedComponentBuilder(appComponentImpl);
    }

    /**
     * Assignment order here does not need to follow dependency order. For example,
     * cacheStoreProvider (id 3) needs ids 4, 5 and 6, but it only reads them when get() is first
     * called, after both initialize steps are done. What must hold is that no get() is called from
     * inside these methods.
     */
    public final void initialize(final AppModule appModule,
        final zk.a_2 dependencies) {
      settingsManagerProvider = bl.a_2.b(new SwitchingProvider(appComponentImpl, 0));

      appLoggerProvider = bl.a_2.b(new SwitchingProvider(appComponentImpl, 1));

      localRepositoryProvider = bl.a_2.b(new SwitchingProvider(appComponentImpl, 4));

      networkMonitorProvider = bl.a_2.b(new SwitchingProvider(appComponentImpl, 5));

      remoteConfigSourceProvider = bl.a_2.b(new SwitchingProvider(appComponentImpl, 6));

      cacheStoreProvider = bl.a_2.b(new SwitchingProvider(appComponentImpl, 3));

      remoteConfigSettingsProvider = bl.a_2.b(new SwitchingProvider(appComponentImpl, 10));

      httpClientProvider = bl.a_2.b(new SwitchingProvider(appComponentImpl, 9));

      remoteConfigSyncProvider = bl.a_2.b(new SwitchingProvider(appComponentImpl, 8));

      infoMessageRepositoryProvider = bl.a_2.b(new SwitchingProvider(appComponentImpl, 12));

      subscriptionMatrixRepositoryProvider = bl.a_2.b(new SwitchingProvider(appComponentImpl, 13));

      consentStateRepositoryProvider = bl.a_2.b(new SwitchingProvider(appComponentImpl, 14));

      consentWallReplacerProvider = bl.a_2.b(new SwitchingProvider(appComponentImpl, 15));

      consentWallRepositoryProvider = bl.a_2.b(new SwitchingProvider(appComponentImpl, 11));

      dispatchersProvider = bl.a_2.b(new SwitchingProvider(appComponentImpl, 17));

      roomDatabaseProvider = bl.a_2.b(new SwitchingProvider(appComponentImpl, 18));

      articleFetcherProvider = bl.a_2.b(new SwitchingProvider(appComponentImpl, 16));

      articleRepositoryProvider = bl.a_2.b(new SwitchingProvider(appComponentImpl, 7));

      contentLoaderProvider = bl.a_2.b(new SwitchingProvider(appComponentImpl, 2));

      cookieStoreProvider = bl.a_2.b(new SwitchingProvider(appComponentImpl, 19));

      downloadManagerProvider = bl.a_2.b(new SwitchingProvider(appComponentImpl, 20));

      consentRepositoryProvider = bl.a_2.b(new SwitchingProvider(appComponentImpl, 23));

      analyticsConfigProvider = bl.a_2.b(new SwitchingProvider(appComponentImpl, 22));

      podcastRepositoryProvider = bl.a_2.b(new SwitchingProvider(appComponentImpl, 21));

      mediaCacheProvider = bl.a_2.b(new SwitchingProvider(appComponentImpl, 24));

    }

    /**
     * Assigns ids 25 to 28 and must run in the constructor together with initialize.
     * ArticleListActivity injection reads preferenceStoreProvider (id 25), and both web view
     * models read playerStateProvider (id 27).
     */
    public final void initialize2(final AppModule appModule,
        final zk.a_2 dependencies) {
      preferenceStoreProvider = bl.a_2.b(new SwitchingProvider(appComponentImpl, 25));

      sectionRepositoryProvider = bl.a_2.b(new SwitchingProvider(appComponentImpl, 26));

      playerStateProvider = bl.a_2.b(new SwitchingProvider(appComponentImpl, 27));

      applicationServiceProvider = bl.a_2.b(new SwitchingProvider(appComponentImpl, 28));

    }

    /**
     * Only the consent management object is set on the application; everything else is reached
     * through the component's getters.
     */
    public final JpApplication injectJpApplication(JpApplication instance) {
      JpApplication_MembersInjector.injectSettingsManager(instance, (BaseElraTro) settingsManagerProvider.get());
      return instance;
    }

    /**
     * Resolves a binding by its numeric id on each get(), reading the sibling provider fields of
     * componentImpl only at that moment. The id given in initialize and initialize2 must match the
     * case that builds the intended type. An id with no case throws AssertionError(id), so adding
     * a binding needs both a new field assignment and a new case here.
     */
    public static final class SwitchingProvider implements bl.d_2 {
      public final AppComponentImpl componentImpl;

      public final int id;

      public SwitchingProvider(AppComponentImpl componentImpl, int id) {
        this.componentImpl = componentImpl;
        this.id = id;
      }

      @Override
      public Object get() {
        // The dependency chains reached from here never loop back. For example, id 2 needs ids 3,
        // 7 and 16; id 7 needs 8, 9, 11 and 16; and id 16 needs 3, 4, 8, 6, 17 and 18. Adding an
        // edge that closes a loop would make get() recurse until the stack overflows.
        switch (id) {
          case 0: // app.consent.BaseElraTro
          return AppModule_ProvideBaseElraTroFactory.provide(AppComponentImpl.appModuleOf(componentImpl), zk.b_2.a(AppComponentImpl.dependenciesOf(componentImpl)));

          case 1: // reading.ArticleStore
          return AppModule_ProvideArticleStoreFactory.provide(AppComponentImpl.appModuleOf(componentImpl));

          case 2: // app.readinglist2.ArticleReadingListRepository
          return AppModule_ProvideArticleReadingListRepositoryFactory.provide(AppComponentImpl.appModuleOf(componentImpl), (AuthManager) componentImpl.cacheStoreProvider.get(), (ArticleRepository) componentImpl.articleRepositoryProvider.get(), (ArticleFetcher) componentImpl.articleFetcherProvider.get());

          case 3: // app.auth.AuthManager
          return AppModule_ProvideAuthManagerFactory.provide(AppComponentImpl.appModuleOf(componentImpl), zk.b_2.a(AppComponentImpl.dependenciesOf(componentImpl)), (CacheHolder) componentImpl.localRepositoryProvider.get(), (NetworkMonitor) componentImpl.networkMonitorProvider.get(), (AdsConfig) componentImpl.remoteConfigSourceProvider.get());

          case 4: // app.cache.CacheHolder
          return AppModule_ProvideCacheHolderFactory.provide(AppComponentImpl.appModuleOf(componentImpl));

          case 5: // app.network.NetworkMonitor
          return AppModule_ProvideNetworkMonitorFactory.provide(AppComponentImpl.appModuleOf(componentImpl), zk.b_2.a(AppComponentImpl.dependenciesOf(componentImpl)));

          case 6: // app.auth.AdsConfig
          return AppModule_ProvideAdsConfigFactory.provide(AppComponentImpl.appModuleOf(componentImpl), zk.b_2.a(AppComponentImpl.dependenciesOf(componentImpl)), (BaseElraTro) componentImpl.settingsManagerProvider.get());

          case 7: // app.repository.ArticleRepository
          return AppModule_ProvideArticleRepositoryFactory.provide(AppComponentImpl.appModuleOf(componentImpl), (RemoteConfigSync) componentImpl.remoteConfigSyncProvider.get(), (FirebaseServices) componentImpl.httpClientProvider.get(), (ConsentWallRepository) componentImpl.consentWallRepositoryProvider.get(), (ArticleFetcher) componentImpl.articleFetcherProvider.get());

          case 8: // app.consent3.RemoteConfigSync
          return AppModule_ProvideRemoteConfigSyncFactory.provide(AppComponentImpl.appModuleOf(componentImpl), (FirebaseServices) componentImpl.httpClientProvider.get());

          // FirebaseServices sits under many bindings: the article repository, remote config sync,
          // all four consent wall repositories and the one-time dialog manager. Changing its
          // inputs (CacheHolder and remote config settings) therefore affects all of them.
          case 9: // remoteconfig.FirebaseServices
          return AppModule_ProvideFirebaseServicesFactory.provide(AppComponentImpl.appModuleOf(componentImpl), zk.b_2.a(AppComponentImpl.dependenciesOf(componentImpl)), (CacheHolder) componentImpl.localRepositoryProvider.get(), (FirebaseRemoteConfigSettings) componentImpl.remoteConfigSettingsProvider.get());

          case 10: // com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
          return AppModule_ProvideRemoteConfigSettingsFactory.provide(AppComponentImpl.appModuleOf(componentImpl));

          case 11: // app.consentwall.ConsentWallRepository
          return AppModule_ProvideConsentWallRepositoryFactory.provide(AppComponentImpl.appModuleOf(componentImpl), (FirebaseServices) componentImpl.httpClientProvider.get(), (InfoMessageRepository) componentImpl.infoMessageRepositoryProvider.get(), (SubscriptionMatrixRepository) componentImpl.subscriptionMatrixRepositoryProvider.get(), (ConsentStateRepository) componentImpl.consentStateRepositoryProvider.get(), (ConsentWallReplacer) componentImpl.consentWallReplacerProvider.get());

          case 12: // app.consent3.InfoMessageRepository
          return AppModule_ProvideInfoMessageRepositoryFactory.provide(AppComponentImpl.appModuleOf(componentImpl), (FirebaseServices) componentImpl.httpClientProvider.get());

          case 13: // app.consent3.SubscriptionMatrixRepository
          return AppModule_ProvideSubscriptionMatrixRepositoryFactory.provide(AppComponentImpl.appModuleOf(componentImpl), (FirebaseServices) componentImpl.httpClientProvider.get());

          case 14: // app.consentwall.ConsentStateRepository
          return AppModule_ProvideConsentStateRepositoryFactory.provide(AppComponentImpl.appModuleOf(componentImpl), (FirebaseServices) componentImpl.httpClientProvider.get());

          case 15: // app.consent3.ConsentWallReplacer
          return AppModule_ProvideConsentWallReplacerFactory.provide(AppComponentImpl.appModuleOf(componentImpl), (FirebaseServices) componentImpl.httpClientProvider.get());

          case 16: // app.fetch.ArticleFetcher
          return AppModule_ProvideArticleFetcherFactory.provide(AppComponentImpl.appModuleOf(componentImpl), (DispatcherProvider) componentImpl.dispatchersProvider.get(), (CacheHolder) componentImpl.localRepositoryProvider.get(), (RemoteConfigSync) componentImpl.remoteConfigSyncProvider.get(), (AdsConfig) componentImpl.remoteConfigSourceProvider.get(), (JPRoomDatabase) componentImpl.roomDatabaseProvider.get(), (AuthManager) componentImpl.cacheStoreProvider.get());

          case 17: // app.dispatch.DispatcherProvider
          return AppModule_ProvideDispatcherProviderFactory.provide(AppComponentImpl.appModuleOf(componentImpl));

          case 18: // dk.jp.android.features.roomStorage.JPRoomDatabase
          return AppModule_ProvideRoomDatabaseFactory.provide(AppComponentImpl.appModuleOf(componentImpl), zk.b_2.a(AppComponentImpl.dependenciesOf(componentImpl)));

          case 19: // app.rennorio.AudioConfigDataProvider
          return AppModule_ProvideAudioConfigDataProviderFactory.provide(AppComponentImpl.appModuleOf(componentImpl));

          case 20: // app.rennorio.OmnyUrlBuilder
          return AppModule_ProvideOmnyUrlBuilderFactory.provide(AppComponentImpl.appModuleOf(componentImpl));

          case 21: // app.podcast.data.PodcastRepository
          return AppModule_ProvidePodcastRepositoryFactory.provide(AppComponentImpl.appModuleOf(componentImpl), (AuthManager) componentImpl.cacheStoreProvider.get(), (CacheHolder) componentImpl.localRepositoryProvider.get(), (AnalyticsConfig) componentImpl.analyticsConfigProvider.get());

          case 22: // app.analytics.AnalyticsConfig
          return AppModule_ProvideAnalyticsConfigFactory.provide(AppComponentImpl.appModuleOf(componentImpl), zk.b_2.a(AppComponentImpl.dependenciesOf(componentImpl)), (AdsConfig) componentImpl.remoteConfigSourceProvider.get(), (AuthManager) componentImpl.cacheStoreProvider.get(), (ConsentRepository) componentImpl.consentRepositoryProvider.get());

          case 23: // app.consent.ConsentRepository
          return AppModule_ProvideConsentRepositoryFactory.provide(AppComponentImpl.appModuleOf(componentImpl), (BaseElraTro) componentImpl.settingsManagerProvider.get(), (AuthManager) componentImpl.cacheStoreProvider.get(), (AdsConfig) componentImpl.remoteConfigSourceProvider.get());

          case 24: // app.url.UrlCreator
          return AppModule_ProvideUrlCreatorFactory.provide(AppComponentImpl.appModuleOf(componentImpl), (ArticleRepository) componentImpl.articleRepositoryProvider.get());

          case 25: // app.consent3.OneTimeDialogManager
          return AppModule_ProvideOneTimeDialogManagerFactory.provide(AppComponentImpl.appModuleOf(componentImpl), (CacheHolder) componentImpl.localRepositoryProvider.get(), (FirebaseServices) componentImpl.httpClientProvider.get(), (ConsentWallRepository) componentImpl.consentWallRepositoryProvider.get());

          case 26: // app.sections.SectionRepository
          return AppModule_ProvideSectionRepositoryFactory.provide(AppComponentImpl.appModuleOf(componentImpl), (ArticleRepository) componentImpl.articleRepositoryProvider.get());

          case 27: // app.player.PlayerState
          return AppModule_ProvidePlayerStateFactory.provide(AppComponentImpl.appModuleOf(componentImpl), zk.b_2.a(AppComponentImpl.dependenciesOf(componentImpl)));

          // Unlike the other cases, this one has no type note. It is the binding behind
          // applicationServiceProvider and is built from the module and the dependencies object
          // only.
          case 28:
          return AppModule_ProvideApplicationServiceFactory.provide(AppComponentImpl.appModuleOf(componentImpl), zk.b_2.a(AppComponentImpl.dependenciesOf(componentImpl)));

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Built once per view model request, using that view model's SavedStateHandle. Its providers are
   * plain SwitchingProviders with no bl.a_2.b wrapper, so every get() constructs a new view model
   * instance. The shared repositories it passes in still come from AppComponentImpl.
   */
  public static final class ViewModelComponentImpl extends ViewModelComponent {
    public bl.d_2 articleListViewModelProvider;

    public bl.d_2 articleViewModelProvider;

    public bl.d_2 articleWebViewViewModelProvider;

    public bl.d_2 menuSectionsPresenterProvider;

    public bl.d_2 programViewModelProvider;

    public bl.d_2 articleReadingListViewModelProvider;

    public bl.d_2 searchViewModelProvider;

    public bl.d_2 sectionWebViewViewModelProvider;

    public final ViewModelComponentImpl viewModelComponentImpl = this;

    public final AppComponentImpl appComponentImpl;

    public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    public final SavedStateHandle savedStateHandle;

    public ViewModelComponentImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        SavedStateHandle savedStateHandleParam, sk.c_2 viewModelLifecycleParam) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.savedStateHandle = savedStateHandleParam;

      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    public static SavedStateHandle savedStateHandle(
        ViewModelComponentImpl viewModelComponentImpl) {
      return viewModelComponentImpl.savedStateHandle;
    }

    /**
     * The eight ids assigned here must match the eight cases in the nested SwitchingProvider and
     * the eight keys in the map returned by a().
     */
    public final void initialize(final SavedStateHandle savedStateHandleParam,
        final sk.c_2 viewModelLifecycleParam) {
      this.articleListViewModelProvider = new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 0);

      this.articleViewModelProvider = new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 1);

      this.articleWebViewViewModelProvider = new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 2);

      this.menuSectionsPresenterProvider = new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 3);

      this.programViewModelProvider = new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 4);

      this.articleReadingListViewModelProvider = new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 5);

      this.searchViewModelProvider = new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 6);

      this.sectionWebViewViewModelProvider = new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 7);

    }

    @Override
    public Map a() {
      return bl.b_2.a(le.w_2.b(8).f(ArticleListViewModelKey.KEY, articleListViewModelProvider).f(ArticleViewModelKey.KEY, articleViewModelProvider).f(ArticleWebViewViewModelKey.KEY, articleWebViewViewModelProvider).f(MenuViewModelKey.KEY, menuSectionsPresenterProvider).f(PodcastViewModelKey.KEY, programViewModelProvider).f(ReadingListViewModelKey.KEY, articleReadingListViewModelProvider).f(SearchViewModelKey.KEY, searchViewModelProvider).f(SectionWebViewViewModelKey.KEY, sectionWebViewViewModelProvider).a());
    }

    @Override
    public Map b() {
      return le.w_2.n();
    }

    public static final class SwitchingProvider implements bl.d_2 {
      public final AppComponentImpl appComponentImpl;

      public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      public final ViewModelComponentImpl viewModelComponentImpl;

      public final int id;

      public SwitchingProvider(AppComponentImpl appComponentImpl,
          ActivityRetainedComponentImpl activityRetainedComponentImpl,
          ViewModelComponentImpl viewModelComponentImpl, int id) {
        this.appComponentImpl = appComponentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.viewModelComponentImpl = viewModelComponentImpl;
        this.id = id;
      }

      /**
       * Only ArticleListViewModel receives the SavedStateHandle; the other view models depend only
       * on app-level bindings.
       */
      @Override
      public Object get() {
        switch (id) {
          case 0: // dk.jp.android.features.articleList.ArticleListViewModel
          // Read through the static accessor, so the handle is the one this ViewModelComponentImpl
          // was built with, not one shared across view models.
          return new ArticleListViewModel((SectionRepository) appComponentImpl.sectionRepositoryProvider.get(), (ArticleRepository) appComponentImpl.articleRepositoryProvider.get(), (AuthManager) appComponentImpl.cacheStoreProvider.get(), ViewModelComponentImpl.savedStateHandle(viewModelComponentImpl), (ArticleFetcher) appComponentImpl.articleFetcherProvider.get());

          case 1: // app.article.ArticleViewModel
          return new ArticleViewModel((AuthManager) appComponentImpl.cacheStoreProvider.get(), (ArticleRepository) appComponentImpl.articleRepositoryProvider.get());

          case 2: // app.articlewebview.ArticleWebViewViewModel
          return new ArticleWebViewViewModel((AnalyticsConfig) appComponentImpl.analyticsConfigProvider.get(), (PlayerState) appComponentImpl.playerStateProvider.get(), (ArticleReadingListRepository) appComponentImpl.contentLoaderProvider.get(), (OmnyUrlBuilder) appComponentImpl.downloadManagerProvider.get(), (JPRoomDatabase) appComponentImpl.roomDatabaseProvider.get(), (UrlCreator) appComponentImpl.mediaCacheProvider.get(), (AudioConfigDataProvider) appComponentImpl.cookieStoreProvider.get(), (AuthManager) appComponentImpl.cacheStoreProvider.get());

          case 3: // app.menu.MenuSectionsPresenter
          return new MenuSectionsPresenter((ArticleRepository) appComponentImpl.articleRepositoryProvider.get(), (AuthManager) appComponentImpl.cacheStoreProvider.get());

          case 4: // app.podcast.ProgramViewModel
          return new ProgramViewModel((JPRoomDatabase) appComponentImpl.roomDatabaseProvider.get(), (CacheHolder) appComponentImpl.localRepositoryProvider.get());

          case 5: // app.readinglist2.ArticleReadingListViewModel
          return new ArticleReadingListViewModel((AuthManager) appComponentImpl.cacheStoreProvider.get(), (ArticleReadingListRepository) appComponentImpl.contentLoaderProvider.get());

          case 6: // search.SearchViewModel
          return new SearchViewModel((ArticleFetcher) appComponentImpl.articleFetcherProvider.get());

          case 7: // app.webview.SectionWebViewViewModel
          return new SectionWebViewViewModel((AnalyticsConfig) appComponentImpl.analyticsConfigProvider.get(), (PlayerState) appComponentImpl.playerStateProvider.get(), (OmnyUrlBuilder) appComponentImpl.downloadManagerProvider.get(), (JPRoomDatabase) appComponentImpl.roomDatabaseProvider.get(), (UrlCreator) appComponentImpl.mediaCacheProvider.get(), (AudioConfigDataProvider) appComponentImpl.cookieStoreProvider.get(), (AuthManager) appComponentImpl.cacheStoreProvider.get());

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Outlives individual ActivityComponentImpl instances built from it, since each call to a()
   * creates a new activity builder over the same retained component. viewModelProvider is wrapped
   * once in initialize, and b() returns its result.
   */
  public static final class ActivityRetainedComponentImpl extends ActivityRetainedComponent {
    public bl.d_2 viewModelProvider;

    public final ActivityRetainedComponentImpl activityRetainedComponentImpl = this;

    public final AppComponentImpl appComponentImpl;

    public ActivityRetainedComponentImpl(AppComponentImpl appComponentImpl,
        yk.g_2 savedStateHandleHolderParam) {
      this.appComponentImpl = appComponentImpl;

      initialize(savedStateHandleHolderParam);

    }

    @Override
    public wk.a_2 a() {
      return new ActivityComponentBuilder(appComponentImpl, activityRetainedComponentImpl);
    }

    @Override
    public sk.a_2 b() {
      return (sk.a_2) viewModelProvider.get();
    }

    public final void initialize(final yk.g_2 savedStateHandleHolderParam) {
      this.viewModelProvider = bl.a_2.b(new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, 0));

    }

    public static final class SwitchingProvider implements bl.d_2 {
      public final AppComponentImpl appComponentImpl;

      public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      public final int id;

      public SwitchingProvider(AppComponentImpl appComponentImpl,
          ActivityRetainedComponentImpl activityRetainedComponentImpl, int id) {
        this.appComponentImpl = appComponentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.id = id;
      }

      /**
       * Only id 0 exists here; any other id throws AssertionError.
       */
      @Override
      public Object get() {
        switch (id) {
          case 0:
          return yk.c_2.a();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  public static final class ActivityComponentImpl extends ActivityComponent {
    public final ActivityComponentImpl activityComponentImpl = this;

    public final AppComponentImpl appComponentImpl;

    public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    /**
     * The Activity is accepted but not stored, because no binding in this component reads it.
     */
    public ActivityComponentImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl, Activity activityParam) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;


    }

    @Override
    public wk.c_2 d() {
      return new FragmentComponentBuilder(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl);
    }

    @Override
    public wk.d_2 c() {
      return new ViewComponentBuilder(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl);
    }

    @Override
    public xk.a_2.c_2 a() {
      // Pairs the Hilt view model key map with a fresh ViewModelComponentBuilder that is bound to
      // this activity's retained component.
      return xk.b_2.a(getHiltViewModelMap(), new ViewModelComponentBuilder(appComponentImpl, activityRetainedComponentImpl));
    }

    /**
     * Holds the same eight features as the map in ViewModelComponentImpl.a(), here keyed by the
     * *Key classes. The two maps must stay in step: a feature present in only one of them cannot
     * be resolved through the factory returned by a().
     */
    public Map getHiltViewModelMap() {
      return bl.b_2.a(le.w_2.b(8).f(ArticleListKey.KEY, ArticleListValue.value()).f(ArticleViewKey.KEY, ArticleViewValue.value()).f(ArticleWebViewKey.KEY, ArticleWebViewValue.value()).f(MenuKey.KEY, MenuValue.value()).f(PodcastKey.KEY, PodcastValue.value()).f(ReadingListKey.KEY, ReadingListValue.value()).f(SearchKey.KEY, SearchValue.value()).f(SectionWebViewKey.KEY, SectionWebViewValue.value()).a());
    }

    @Override
    public void injectArticleListActivity(ArticleListActivity articleListActivity) {
      injectArticleListActivity2(articleListActivity);
    }

    /**
     * Sets seven fields from app-level providers. OneTimeDialogManager comes from
     * preferenceStoreProvider (id 25), which is assigned in initialize2.
     */
    public final ArticleListActivity injectArticleListActivity2(ArticleListActivity instance) {
      ArticleListActivity_MembersInjector.injectOneTimeDialogManager(instance, (OneTimeDialogManager) appComponentImpl.preferenceStoreProvider.get());
      ArticleListActivity_MembersInjector.injectElraTro(instance, (BaseElraTro) appComponentImpl.settingsManagerProvider.get());
      ArticleListActivity_MembersInjector.injectRoomDatabase(instance, (JPRoomDatabase) appComponentImpl.roomDatabaseProvider.get());
      ArticleListActivity_MembersInjector.injectAnalyticsConfig(instance, (AnalyticsConfig) appComponentImpl.analyticsConfigProvider.get());
      ArticleListActivity_MembersInjector.injectOmnyUrlBuilder(instance, (OmnyUrlBuilder) appComponentImpl.downloadManagerProvider.get());
      ArticleListActivity_MembersInjector.injectCacheHolder(instance, (CacheHolder) appComponentImpl.localRepositoryProvider.get());
      ArticleListActivity_MembersInjector.injectAudioConfigDataProvider(instance, (AudioConfigDataProvider) appComponentImpl.cookieStoreProvider.get());
      return instance;
    }
  }

  public static final class FragmentComponentImpl extends FragmentComponent {
    public final FragmentComponentImpl fragmentComponentImpl = this;

    public final AppComponentImpl appComponentImpl;

    public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    public final ActivityComponentImpl activityComponentImpl;

    /**
     * The Fragment is accepted but not stored, because no binding in this component reads it.
     */
    public FragmentComponentImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl, Fragment fragmentParam) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;


    }

    @Override
    public wk.f_2 e() {
      return new ViewWithFragmentComponentBuilder(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl, fragmentComponentImpl);
    }

    @Override
    public xk.a_2.c_2 a() {
      return activityComponentImpl.a();
    }

    /**
     * DrawerMenuFragment, ArticleWebViewFragment and SectionWebViewFragment have no members to
     * inject, so their inject methods are left empty.
     */
    @Override
    public void injectDrawerMenuFragment(DrawerMenuFragment drawerMenuFragment) {
    }

    @Override
    public void injectArticleListFragment(ArticleListFragment articleListFragment) {
      injectArticleListFragment2(articleListFragment);
    }

    public final ArticleListFragment injectArticleListFragment2(ArticleListFragment instance) {
      ArticleListFragment_MembersInjector.injectAnalyticsConfig(instance, (AnalyticsConfig) appComponentImpl.analyticsConfigProvider.get());
      return instance;
    }

    @Override
    public void injectArticleWebViewFragment(ArticleWebViewFragment articleWebViewFragment) {
    }

    @Override
    public void injectArticleViewFragment(ArticleViewFragment articleViewFragment) {
      injectArticleViewFragment2(articleViewFragment);
    }

    public final ArticleViewFragment injectArticleViewFragment2(ArticleViewFragment instance) {
      ArticleViewFragment_MembersInjector.injectAnalyticsConfig(instance, (AnalyticsConfig) appComponentImpl.analyticsConfigProvider.get());
      ArticleViewFragment_MembersInjector.injectElraTro(instance, (BaseElraTro) appComponentImpl.settingsManagerProvider.get());
      ArticleViewFragment_MembersInjector.injectArticleStore(instance, (ArticleStore) appComponentImpl.appLoggerProvider.get());
      return instance;
    }

    @Override
    public void injectDebugFragment(DebugFragment debugFragment) {
      injectDebugFragment2(debugFragment);
    }

    public final DebugFragment injectDebugFragment2(DebugFragment instance) {
      DebugFragment_MembersInjector.injectAnalyticsConfig(instance, (AnalyticsConfig) appComponentImpl.analyticsConfigProvider.get());
      DebugFragment_MembersInjector.injectAuthManager(instance, (AuthManager) appComponentImpl.cacheStoreProvider.get());
      DebugFragment_MembersInjector.injectElraTro(instance, (BaseElraTro) appComponentImpl.settingsManagerProvider.get());
      DebugFragment_MembersInjector.injectFirebaseServices(instance, (FirebaseServices) appComponentImpl.httpClientProvider.get());
      DebugFragment_MembersInjector.injectOmnyUrlBuilder(instance, (OmnyUrlBuilder) appComponentImpl.downloadManagerProvider.get());
      return instance;
    }

    @Override
    public void injectSectionWebViewFragment(SectionWebViewFragment sectionWebViewFragment) {
    }

    @Override
    public void injectPodcastFragment(PodcastFragment podcastFragment) {
      injectPodcastFragment2(podcastFragment);
    }

    public final PodcastFragment injectPodcastFragment2(PodcastFragment instance) {
      PodcastFragment_MembersInjector.injectAnalyticsConfig(instance, (AnalyticsConfig) appComponentImpl.analyticsConfigProvider.get());
      return instance;
    }

    @Override
    public void injectSearchFragment(SearchFragment searchFragment) {
      injectSearchFragment2(searchFragment);
    }

    public final SearchFragment injectSearchFragment2(SearchFragment instance) {
      SearchFragment_MembersInjector.injectAnalyticsConfig(instance, (AnalyticsConfig) appComponentImpl.analyticsConfigProvider.get());
      return instance;
    }

    @Override
    public void injectReadingListFragment(ReadingListFragment readingListFragment) {
      injectReadingListFragment2(readingListFragment);
    }

    public final ReadingListFragment injectReadingListFragment2(ReadingListFragment instance) {
      ReadingListFragment_MembersInjector.injectAnalyticsConfig(instance, (AnalyticsConfig) appComponentImpl.analyticsConfigProvider.get());
      return instance;
    }

    @Override
    public void injectServicePageFragment(ServicePageFragment servicePageFragment) {
      injectServicePageFragment2(servicePageFragment);
    }

    public final ServicePageFragment injectServicePageFragment2(ServicePageFragment instance) {
      ServicePageFragment_MembersInjector.injectArticleRepository(instance, (ArticleRepository) appComponentImpl.articleRepositoryProvider.get());
      ServicePageFragment_MembersInjector.injectAnalyticsConfig(instance, (AnalyticsConfig) appComponentImpl.analyticsConfigProvider.get());
      return instance;
    }

    @Override
    public void injectSettingsFragment(SettingsFragment settingsFragment) {
      injectSettingsFragment2(settingsFragment);
    }

    public final SettingsFragment injectSettingsFragment2(SettingsFragment instance) {
      SettingsFragment_MembersInjector.injectAdsConfig(instance, (AdsConfig) appComponentImpl.remoteConfigSourceProvider.get());
      return instance;
    }

    @Override
    public void injectPodcastListFragment(PodcastListFragment podcastListFragment) {
      injectPodcastListFragment2(podcastListFragment);
    }

    public final PodcastListFragment injectPodcastListFragment2(PodcastListFragment instance) {
      PodcastListFragment_MembersInjector.injectAnalyticsConfig(instance, (AnalyticsConfig) appComponentImpl.analyticsConfigProvider.get());
      return instance;
    }

    @Override
    public void injectPodcastListsMenuFragment(PodcastListsMenuFragment podcastListsMenuFragment) {
      injectPodcastListsMenuFragment2(podcastListsMenuFragment);
    }

    public final PodcastListsMenuFragment injectPodcastListsMenuFragment2(PodcastListsMenuFragment instance) {
      PodcastListsMenuFragment_MembersInjector.injectOmnyUrlBuilder(instance, (OmnyUrlBuilder) appComponentImpl.downloadManagerProvider.get());
      PodcastListsMenuFragment_MembersInjector.injectAudioConfigDataProvider(instance, (AudioConfigDataProvider) appComponentImpl.cookieStoreProvider.get());
      PodcastListsMenuFragment_MembersInjector.injectCacheHolder(instance, (CacheHolder) appComponentImpl.localRepositoryProvider.get());
      return instance;
    }
  }

  public static final class ViewWithFragmentComponentImpl extends ViewWithFragmentComponent {
    public final ViewWithFragmentComponentImpl viewWithFragmentComponentImpl = this;

    public final AppComponentImpl appComponentImpl;

    public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    public final ActivityComponentImpl activityComponentImpl;

    public final FragmentComponentImpl fragmentComponentImpl;

    /**
     * The view is accepted but not stored; this component only carries references to its parent
     * components.
     */
    public ViewWithFragmentComponentImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl, FragmentComponentImpl fragmentComponentImpl,
        View viewParam) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
      this.fragmentComponentImpl = fragmentComponentImpl;


    }
  }

  public static final class ViewComponentImpl extends ViewComponent {
    public final ViewComponentImpl viewComponentImpl = this;

    public final AppComponentImpl appComponentImpl;

    public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    public final ActivityComponentImpl activityComponentImpl;

    public ViewComponentImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl, View viewParam) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;


    }

    @Override
    public void injectWebView(JPWebView webView) {
      injectWebView2(webView);
    }

    /**
     * Injects the web view with the same consent management, consent wall replacer and analytics
     * config objects that the rest of the app reads from AppComponentImpl.
     */
    public final JPWebView injectWebView2(JPWebView instance) {
      WebViewInjector.injectElraTro(instance, (BaseElraTro) appComponentImpl.settingsManagerProvider.get());
      WebViewInjector.injectConsentWallReplacer(instance, (ConsentWallReplacer) appComponentImpl.consentWallReplacerProvider.get());
      WebViewInjector.injectAnalyticsConfig(instance, (AnalyticsConfig) appComponentImpl.analyticsConfigProvider.get());
      return instance;
    }
  }
}
