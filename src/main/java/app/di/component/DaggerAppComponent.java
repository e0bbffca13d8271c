/*
 * Wires the app's shared objects into a chain of nested components using Dagger and Hilt library
 * types. AppComponentImpl sits at the top. Below it come a retained component per activity
 * lifetime, then activity, fragment and view components, and a view model component per view model
 * request; each is made by a small builder that keeps pointers to its parent components.
 * Application-wide objects come from AppComponentImpl.SwitchingProvider, which maps an integer id
 * to one module call, and each id is wrapped in DoubleCheck, so an object is built on its first
 * get() and reused after that. Lower components reach those objects through their appComponentImpl
 * field. They either inject them into Android classes through the MembersInjector and
 * WebViewInjector calls, or pass them into view model constructors. Setup starts with
 * newBuilder(), then setDependencies(), then build(); child components are reached from
 * retainedComponentBuilder() downward.
 */
package app.di.component;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import reading.ArticleStore;
import app.article.ArticleViewFragment_MembersInjector;
import app.article.ArticleViewKey;
import app.article.ArticleViewModel;
import app.article.ArticleViewViewModelKey;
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
import app.auth.AuthManager;
import app.cache.CacheHolder;
import consent.BaseElraTro;
import app.consent3.ConsentWallReplacer;
import app.consent3.InfoMessageRepository;
import app.consent3.OneTimeDialogManager;
import app.consent3.SubscriptionMatrixRepository;
import app.debug.DebugFragment_MembersInjector;
import app.di.AppModule;
import remoteconfig.FirebaseServices;
import app.mediaplayer.PodcastFragment_MembersInjector;
import app.menu.MenuKey;
import app.menu.MenuSectionsPresenter;
import app.menu.MenuValue;
import app.menu.MenuViewModelKey;
import app.rennorio.OmnyUrlBuilder;
import app.podcast.PodcastKey;
import app.podcast.PodcastListFragment_MembersInjector;
import app.podcast.PodcastValue;
import app.podcast.PodcastViewModelKey;
import app.podcast.ProgramViewModel;
import app.podcast.menu.PodcastListsMenuFragment_MembersInjector;
import app.readinglist2.ArticleReadingListRepository;
import app.readinglist2.ArticleReadingListViewModel;
import app.readinglist.ReadingListFragment_MembersInjector;
import app.readinglist.ReadingListKey;
import app.readinglist.ReadingListValue;
import app.readinglist.ReadingListViewModelKey;
import app.consent3.RemoteConfigSync;
import app.search.SearchFragment_MembersInjector;
import app.search.SearchKey;
import app.search.SearchValue;
import search.SearchViewModel;
import app.search.SearchViewModelKey;
import app.servicepage.ServicePageFragment_MembersInjector;
import app.settings.SettingsFragment_MembersInjector;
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

import app.actions.TrackingManager;
import app.auth.ConsentProvider;
import app.bff.BffHostProvider;
import app.identity.UserSession;
import app.consent3.UpdateInfoChecker;
import app.di.ApiModule;
import app.di.CacheModule;
import app.di.ClockModule;
import app.di.ConfigModule;
import app.di.ConnectivityModule;
import app.di.ConsentManagerModule;
import app.di.ConsentRepositoryModule;
import app.di.ConsentStateModule;
import app.di.ConsentStorageModule;
import app.di.ContextApiModule;
import app.di.DaoModule;
import app.di.DatabaseModule;
import app.di.EventLoggerModule;
import app.di.HttpClientModule;
import app.di.LocaleModule;
import app.di.LoggerModule;
import app.di.NetworkModule;
import app.di.PurposesModule;
import app.di.RemoteConfigSettingsModule;
import app.di.RepositoryModule;
import app.di.ServiceModule;
import app.di.ServicesModule;
import app.di.SettingsStorageModule;
import app.di.StorageModule;
import app.di.SyncModule;
import app.di.TrackingModule;
import app.di.ViewModelModule;
import app.rennorio.JpPolAudioConfigDataProvider;
import app.sync.ArticleRepository;
import app.theme.Material3ThemeCreator;
import app.webview.UrlCreator;
import authconfig.AuthManagerConfig;
import frontpage.render.BaseUseCase;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Abstract and without instance members, so it only groups the nested types; newBuilder() is its
 * single entry point and every other type is a nested static class.
 */
public abstract class DaggerAppComponent {
  /**
   * Returns a new Builder on every call, so two calls yield independent builders and, once built,
   * two separate graphs with separate cached instances.
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Public and assigned directly, since there is no setter for it; build() replaces a null value
     * with a new AppModule, which every module call in AppComponentImpl.SwitchingProvider then
     * receives.
     */
    public AppModule appModule;

    /**
     * Source of the application Context: each SwitchingProvider case that needs a Context passes
     * this module to ApplicationContextModule_ProvideContextFactory.provideContext.
     */
    public ApplicationContextModule dependencies;

    public Builder() {
    }

    public Builder setDependencies(ApplicationContextModule dependencies) {
      // Preconditions.checkNotNull throws NullPointerException on null, so a bad value fails here
      // rather than in build(); returning this allows chaining into build().
      this.dependencies = (ApplicationContextModule) Preconditions.checkNotNull(dependencies);
      return this;
    }

    /**
     * A caller may leave appModule unset, and a fresh AppModule is then used. dependencies has no
     * default: it is passed to Preconditions.checkBuilderRequirement with its class before the component is constructed.
     */
    public AppComponent build() {
      if (appModule == null) {
        this.appModule = new AppModule();
      }

      Preconditions.checkBuilderRequirement(dependencies, ApplicationContextModule.class);

      // Constructing AppComponentImpl assigns all provider fields but creates none of the provided
      // objects; each object is built by the first get() on its provider.
      return new AppComponentImpl(appModule, dependencies);
    }

  }

  /**
   * Each builder in this file follows the same pattern: one setter stores its value after passing
   * it through Preconditions.checkNotNull. Then build() passes that value and its class to
   * Preconditions.checkBuilderRequirement and creates the
   * component with the parent components it was constructed with.
   */
  public static final class ActivityComponentBuilder implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {
    /**
     * Parents handed to the built ActivityComponentImpl, which passes them on to the fragment and
     * view builders it creates.
     */
    public final AppComponentImpl componentImpl;

    public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    public Activity activity;

    public ActivityComponentBuilder(AppComponentImpl componentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.componentImpl = componentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public ActivityComponentBuilder activity(Activity activity) {
      this.activity = (Activity) Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public ActivityComponent build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      // Each build() call creates a new ActivityComponentImpl, so building the same builder twice
      // gives two components that share only their parents.
      return new ActivityComponentImpl(componentImpl, activityRetainedComponentImpl, activity);
    }
  }

  /**
   * Carries three parent components so the built FragmentComponentImpl can read application
   * providers and send view model factory requests to its activity component.
   */
  public static final class FragmentComponentBuilder implements dagger.hilt.android.internal.builders.FragmentComponentBuilder {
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
    public FragmentComponentBuilder fragment(Fragment fragment) {
      this.fragment = (Fragment) Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public FragmentComponent build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      // The fragment component keeps activityComponentImpl, which later answers
      // getHiltInternalFactoryFactory() for the fragment.
      return new FragmentComponentImpl(componentImpl, activityRetainedComponentImpl, activityComponentImpl, fragment);
    }
  }

  /**
   * Keeps every ancestor from the application component down to the fragment component and hands
   * all four to the built view component.
   */
  public static final class ViewWithFragmentComponentBuilder implements dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder {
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
    public ViewWithFragmentComponentBuilder view(View view) {
      this.view = (View) Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public ViewWithFragmentComponent build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentComponentImpl(componentImpl, activityRetainedComponentImpl, activityComponentImpl, fragmentComponentImpl, view);
    }
  }

  /**
   * Has no fragment parent, unlike ViewWithFragmentComponentBuilder, so its view component can
   * reach only application, retained and activity components.
   */
  public static final class ViewComponentBuilder implements dagger.hilt.android.internal.builders.ViewComponentBuilder {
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
    public ViewComponentBuilder view(View view) {
      this.view = (View) Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public ViewComponent build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      // The resulting ViewComponentImpl is where JPWebView instances get their shared application
      // objects.
      return new ViewComponentImpl(componentImpl, activityRetainedComponentImpl, activityComponentImpl, view);
    }
  }

  /**
   * build() requires both a SavedStateHandle and a lifecycle object. Each is passed with its class
   * to Preconditions.checkBuilderRequirement before the component is made.
   */
  public static final class ViewModelComponentBuilder implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
    /**
     * Only two parents: view model components sit below the retained component, not below an
     * activity, so they hold no reference to any ActivityComponentImpl.
     */
    public final AppComponentImpl componentImpl;

    public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    /**
     * Forwarded to the built component, where only ArticleListViewModel receives it.
     */
    public SavedStateHandle savedStateHandle;

    public ViewModelLifecycle viewModelLifecycle;

    public ViewModelComponentBuilder(AppComponentImpl componentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.componentImpl = componentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public ViewModelComponentBuilder savedStateHandle(SavedStateHandle savedStateHandle) {
      this.savedStateHandle = (SavedStateHandle) Preconditions.checkNotNull(savedStateHandle);
      return this;
    }

    @Override
    public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = (ViewModelLifecycle) Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public ViewModelComponent build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      // A new ViewModelComponentImpl per build() call gives each view model its own
      // SavedStateHandle while the application providers stay shared.
      return new ViewModelComponentImpl(componentImpl, activityRetainedComponentImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * The holder passed to savedStateHandleHolder() is required by build(). The retained component takes it only during
   * initialization and does not store it as a field.
   */
  public static final class ActivityRetainedComponentBuilder implements dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
    /**
     * Lets the retained component, and everything below it, reach every application provider.
     */
    public final AppComponentImpl componentImpl;

    public SavedStateHandleHolder savedStateHandleHolder;

    public ActivityRetainedComponentBuilder(AppComponentImpl componentImpl) {
      this.componentImpl = componentImpl;
    }

    @Override
    public ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
      this.savedStateHandleHolder = (SavedStateHandleHolder) Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public ActivityRetainedComponent build() {
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      // Each build() creates a separate retained component, and each one caches its own
      // ActivityRetainedLifecycle.
      return new ActivityRetainedComponentImpl(componentImpl, savedStateHandleHolder);
    }
  }

  /**
   * Several provider field names do not match the types they supply, so look up the id in
   * SwitchingProvider.get rather than trusting the name. cacheStoreProvider gives AuthManager,
   * appLoggerProvider gives ArticleStore, localRepositoryProvider gives CacheHolder,
   * remoteConfigSourceProvider gives ConsentProvider, httpClientProvider gives FirebaseServices,
   * contentLoaderProvider gives ArticleReadingListRepository, cookieStoreProvider gives
   * JpPolAudioConfigDataProvider, downloadManagerProvider gives OmnyUrlBuilder, mediaCacheProvider
   * gives UrlCreator, settingsManagerProvider gives BaseElraTro and
   * preferenceStoreProvider gives OneTimeDialogManager.
   */
  public static final class AppComponentImpl extends AppComponent {
    /**
     * Id 0; read by cases 6 and 23, by provideIdentity() and injectJpApplication, and by the
     * ArticleListActivity, ArticleViewFragment, DebugFragment and JPWebView injectors.
     */
    public Provider settingsManagerProvider;

    /**
     * Id 1; built from AppModule alone, and read by getArticleStore() and the ArticleViewFragment
     * injector.
     */
    public Provider appLoggerProvider;

    /**
     * Id 4; built from AppModule alone and read by cases 3, 9, 16 and 25, by getFeedRepository(),
     * by ProgramViewModel, and by the ArticleListActivity and PodcastListsMenuFragment injectors.
     */
    public Provider localRepositoryProvider;

    /**
     * Id 5; cast to authconfig.AuthManagerConfig at its one use, in case 3.
     */
    public Provider networkMonitorProvider;

    /**
     * Id 6; needs id 0, and is read by cases 3, 16, 22 and 23, by getConsentManager() and by the
     * SettingsFragment injector.
     */
    public Provider remoteConfigSourceProvider;

    /**
     * Id 3; cast to app.auth.AuthManager, a type distinct from the auth.session.AuthManager that
     * remoteConfigSyncProvider supplies. Read by cases 2, 16, 22 and 23, by six of the eight view
     * models and by the DebugFragment injector.
     */
    public Provider cacheStoreProvider;

    /**
     * Id 10; supplies the FirebaseRemoteConfigSettings that case 9 takes, and nothing else reads
     * it.
     */
    public Provider remoteConfigSettingsProvider;

    /**
     * Id 9; read by cases 7, 8, 11, 12, 13, 14, 15 and 25 and by the DebugFragment injector, so
     * one FirebaseServices instance is shared across all of them.
     */
    public Provider httpClientProvider;

    /**
     * Id 8; cast to auth.session.AuthManager, a different type from the one cacheStoreProvider
     * supplies, and read by cases 7 and 16.
     */
    public Provider remoteConfigSyncProvider;

    /**
     * Id 12; read only by case 11.
     */
    public Provider infoMessageRepositoryProvider;

    /**
     * Id 13; read only by case 11.
     */
    public Provider subscriptionMatrixRepositoryProvider;

    /**
     * Id 14; cast to UpdateInfoChecker where case 11 reads it.
     */
    public Provider consentStateRepositoryProvider;

    /**
     * Id 15; read by case 11 and injected into JPWebView by ViewComponentImpl, so both get the
     * same object.
     */
    public Provider consentWallReplacerProvider;

    /**
     * Id 11; cast to RemoteConfigSync and read by cases 7 and 25. Its first get() also builds ids
     * 9, 12, 13, 14 and 15 if they are not yet cached.
     */
    public Provider consentWallRepositoryProvider;

    /**
     * Id 17; built from AppModule alone, returned as BffHostProvider by provideBffConfig() and
     * passed into case 16.
     */
    public Provider dispatchersProvider;

    /**
     * Id 18; built from the application Context and read by case 16, by three view models and by
     * the ArticleListActivity injector.
     */
    public Provider roomDatabaseProvider;

    /**
     * Id 16; cast to app.article2.ArticleRepository, not the app.sync type that
     * articleRepositoryProvider supplies. Read by cases 2 and 7, ArticleListViewModel and
     * SearchViewModel.
     */
    public Provider articleFetcherProvider;

    /**
     * Id 7; the app.sync.ArticleRepository, read by cases 2, 24 and 26, by ArticleListViewModel,
     * ArticleViewModel and MenuSectionsPresenter, and by the ServicePageFragment injector.
     */
    public Provider articleRepositoryProvider;

    /**
     * Id 2; needs ids 3, 7 and 16, and is read by the article web view and reading list view
     * models.
     */
    public Provider contentLoaderProvider;

    /**
     * Id 19; built from AppModule alone and read by both web view models and by the
     * ArticleListActivity and PodcastListsMenuFragment injectors.
     */
    public Provider cookieStoreProvider;

    /**
     * Id 20; built from AppModule alone and read by both web view models and by the
     * ArticleListActivity, DebugFragment and PodcastListsMenuFragment injectors.
     */
    public Provider downloadManagerProvider;

    /**
     * Id 23; cast to UserSession, needs ids 0, 3 and 6, and is read only by case 22.
     */
    public Provider consentRepositoryProvider;

    /**
     * Id 22; the TrackingManager given to ArticleListActivity, most fragment injectors and
     * JPWebView. Its first get() builds ids 6, 3 and 23 if they are not yet cached.
     */
    public Provider analyticsConfigProvider;

    /**
     * Id 24; needs id 7 and is read by both web view models.
     */
    public Provider mediaCacheProvider;

    /**
     * Id 25; cast to OneTimeDialogManager, and needs ids 4, 9 and 11.
     */
    public Provider preferenceStoreProvider;

    /**
     * Id 26; cast to BaseUseCase, needs id 7, and is read only by ArticleListViewModel.
     */
    public Provider sectionRepositoryProvider;

    /**
     * Id 27; cast to Material3ThemeCreator and built from the application Context alone.
     */
    public Provider playerStateProvider;

    /**
     * Self reference passed to every SwitchingProvider and child builder, so they all read
     * providers from this one instance.
     */
    public final AppComponentImpl appComponentImpl = this;

    /**
     * Kept for appModuleOf, through which every SwitchingProvider case passes the module to its
     * module call.
     */
    public final AppModule appModule;

    public final ApplicationContextModule dependencies;

    /**
     * Both initialize steps run before the constructor returns, so every provider field is
     * assigned before any caller can reach a getter. SwitchingProvider reads these fields when
     * get() is called, not when it is created, so a get() made before initialize2 finishes would
     * hit a null field for ids 25 to 27.
     */
    public AppComponentImpl(AppModule appModule, ApplicationContextModule dependencies) {
      this.appModule = appModule;
      this.dependencies = dependencies;

      initialize(appModule, dependencies);
      initialize2(appModule, dependencies);

    }

    /**
     * Static accessor used by SwitchingProvider; it returns the module stored in the constructor,
     * so every case receives the same AppModule instance.
     */
    public static AppModule appModuleOf(
        AppComponentImpl appComponentImpl) {
      return appComponentImpl.appModule;
    }

    public static ApplicationContextModule dependenciesOf(
        AppComponentImpl appComponentImpl) {
      return appComponentImpl.dependencies;
    }

    /**
     * Each getter below unwraps one cached provider and casts to the type that provider's case
     * returns; repeated calls return the same object because every provider here is
     * DoubleCheck-wrapped.
     */
    @Override
    public BffHostProvider provideBffConfig() {
      return (BffHostProvider) dispatchersProvider.get();
    }

    @Override
    public OmnyUrlBuilder getUrlBuilder() {
      return (OmnyUrlBuilder) downloadManagerProvider.get();
    }

    @Override
    public JpPolAudioConfigDataProvider getConfig() {
      return (JpPolAudioConfigDataProvider) cookieStoreProvider.get();
    }

    /**
     * Sets the application's settings manager from id 0; injecting twice sets the same cached
     * instance both times.
     */
    @Override
    public void injectApplication(JpApplication jpApplication) {
      injectJpApplication(jpApplication);
    }

    @Override
    public UrlCreator provideUrlBuilder() {
      return (UrlCreator) mediaCacheProvider.get();
    }

    @Override
    public ConsentProvider getConsentManager() {
      return (ConsentProvider) remoteConfigSourceProvider.get();
    }

    @Override
    public ArticleStore getArticleStore() {
      return (ArticleStore) appLoggerProvider.get();
    }

    /**
     * Returns an immutable empty set, so this component contributes no Boolean entries.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return Collections.emptySet();
    }

    @Override
    public TrackingManager getAnalyticsConfig() {
      return (TrackingManager) analyticsConfigProvider.get();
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
    public BaseElraTro provideIdentity() {
      return (BaseElraTro) settingsManagerProvider.get();
    }

    /**
     * The first caller triggers DatabaseModule.provideDatabase with the application Context; later
     * callers get that same database object.
     */
    @Override
    public JPRoomDatabase getRoomDatabase() {
      return (JPRoomDatabase) roomDatabaseProvider.get();
    }

    @Override
    public CacheHolder getFeedRepository() {
      return (CacheHolder) localRepositoryProvider.get();
    }

    @Override
    public ArticleRepository getDataRepository() {
      return (ArticleRepository) articleRepositoryProvider.get();
    }

    /**
     * Each call returns a new builder; the retained component it builds shares this application
     * component and its cached providers.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedComponentBuilder(appComponentImpl);
    }

    /**
     * Assigns ids 0 to 20 and 22 to 24. Each field is listed after the fields its case reads, for
     * example id 3 after ids 4, 5 and 6.
     */
    public final void initialize(final AppModule appModule,
        final ApplicationContextModule dependencies) {
      // Id 0 depends only on AppModule and the Context, so it can come first.
      settingsManagerProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 0));

      appLoggerProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 1));

      localRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 4));

      networkMonitorProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 5));

      remoteConfigSourceProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 6));

      cacheStoreProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 3));

      remoteConfigSettingsProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 10));

      httpClientProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 9));

      // Id 8 follows id 9 because case 8 reads httpClientProvider.
      remoteConfigSyncProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 8));

      infoMessageRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 12));

      subscriptionMatrixRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 13));

      consentStateRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 14));

      consentWallReplacerProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 15));

      // Id 11 follows ids 12 to 15, which case 11 reads along with id 9.
      consentWallRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 11));

      dispatchersProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 17));

      roomDatabaseProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 18));

      // Id 16 follows ids 17 and 18, the two of its dependencies not assigned above.
      articleFetcherProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 16));

      // Id 7 comes after ids 8, 9, 11 and 16, all of which case 7 reads.
      articleRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 7));

      // Id 2 needs ids 3, 7 and 16, so it is assigned after all three.
      contentLoaderProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 2));

      cookieStoreProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 19));

      downloadManagerProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 20));

      consentRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 23));

      // Id 22 follows id 23, which case 22 reads as a UserSession.
      analyticsConfigProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 22));

      mediaCacheProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 24));

    }

    /**
     * Assigns ids 25 to 27 and must run in the constructor together with initialize.
     * ArticleListActivity injection reads preferenceStoreProvider (id 25), and both web view
     * models read playerStateProvider (id 27).
     */
    public final void initialize2(final AppModule appModule,
        final ApplicationContextModule dependencies) {
      // Reads ids 4, 9 and 11, all assigned by initialize.
      preferenceStoreProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 25));

      // Reads id 7, assigned by initialize.
      sectionRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 26));

      playerStateProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 27));

    }

    /**
     * Returns the same instance it was given; injectApplication discards that return value.
     */
    public final JpApplication injectJpApplication(JpApplication instance) {
      JpApplication_MembersInjector.injectSettingsManager(instance, (BaseElraTro) settingsManagerProvider.get());
      return instance;
    }

    /**
     * One instance per id. get() picks the module call by id and fetches that call's inputs from
     * the other provider fields of componentImpl, so every input passes through its DoubleCheck
     * cache and is built at most once.
     */
    public static final class SwitchingProvider implements Provider<Object> {
      public final AppComponentImpl componentImpl;

      public final int id;

      public SwitchingProvider(AppComponentImpl componentImpl, int id) {
        this.componentImpl = componentImpl;
        this.id = id;
      }

      @Override
      public Object get() {
        // Each case comment names the type that branch supplies, which is the type callers cast
        // to; the module method names differ from those types, so look cases up by id.
        switch (id) {
          case 0: // consent.BaseElraTro
          // Id 0: the Context comes from the application context module, and no other provider is
          // read.
          return ContextApiModule.provideContextApi(AppComponentImpl.appModuleOf(componentImpl), ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.dependenciesOf(componentImpl)));

          case 1: // reading.ArticleStore
          return TrackingModule.provideTracking(AppComponentImpl.appModuleOf(componentImpl));

          case 2: // app.readinglist2.ArticleReadingListRepository
          // Id 2 reads ids 3, 7 and 16. Case 7 also reads id 16, but DoubleCheck caches it, so
          // this case and case 7 get the same app.article2.ArticleRepository instance.
          return EventLoggerModule.provideEventLogger(AppComponentImpl.appModuleOf(componentImpl), (AuthManager) componentImpl.cacheStoreProvider.get(), (ArticleRepository) componentImpl.articleRepositoryProvider.get(), (app.article2.ArticleRepository) componentImpl.articleFetcherProvider.get());

          case 3: // app.auth.AuthManager
          // Traced first call: Java evaluates arguments left to right, so the Context is fetched,
          // then id 4, then id 5, then id 6, which first builds id 0; the id 3 object is built
          // last, five objects in all, and later calls return the cached one.
          return HttpClientModule.provideHttpClient(AppComponentImpl.appModuleOf(componentImpl), ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.dependenciesOf(componentImpl)), (CacheHolder) componentImpl.localRepositoryProvider.get(), (AuthManagerConfig) componentImpl.networkMonitorProvider.get(), (ConsentProvider) componentImpl.remoteConfigSourceProvider.get());

          case 4: // app.cache.CacheHolder
          return SettingsStorageModule.provideSettingsStorage(AppComponentImpl.appModuleOf(componentImpl));

          case 5: // authconfig.AuthManagerConfig
          return ConnectivityModule.provideConnectivity(AppComponentImpl.appModuleOf(componentImpl), ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.dependenciesOf(componentImpl)));

          case 6: // app.auth.ConsentProvider
          return NetworkModule.provideNetwork(AppComponentImpl.appModuleOf(componentImpl), ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.dependenciesOf(componentImpl)), (BaseElraTro) componentImpl.settingsManagerProvider.get());

          case 7: // app.sync.ArticleRepository
          // From an empty cache, one get() of id 7 builds 17 objects in this order: 4, 10, 9, 8,
          // then 14, 12, 13, 15, 11, then 17, 0, 6, 18, 5, 3, 16, and finally 7.
          return ConfigModule.provideConfig(AppComponentImpl.appModuleOf(componentImpl), (auth.session.AuthManager) componentImpl.remoteConfigSyncProvider.get(), (FirebaseServices) componentImpl.httpClientProvider.get(), (RemoteConfigSync) componentImpl.consentWallRepositoryProvider.get(), (app.article2.ArticleRepository) componentImpl.articleFetcherProvider.get());

          case 8: // auth.session.AuthManager
          return LoggerModule.provideLogger(AppComponentImpl.appModuleOf(componentImpl), (FirebaseServices) componentImpl.httpClientProvider.get());

          case 9: // remoteconfig.FirebaseServices
          // Id 9 needs ids 4 and 10; its CacheHolder is the same cached instance that id 3
          // receives.
          return CacheModule.provideCache(AppComponentImpl.appModuleOf(componentImpl), ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.dependenciesOf(componentImpl)), (CacheHolder) componentImpl.localRepositoryProvider.get(), (FirebaseRemoteConfigSettings) componentImpl.remoteConfigSettingsProvider.get());

          case 10: // com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
          return RemoteConfigSettingsModule.provideRemoteConfigSettings(AppComponentImpl.appModuleOf(componentImpl));

          case 11: // app.consent3.RemoteConfigSync
          // Id 11 gathers id 9 and ids 14, 12, 13 and 15, each of which is itself built from id 9
          // alone, so all five inputs share one FirebaseServices instance.
          return ConsentManagerModule.provideConsentManager(AppComponentImpl.appModuleOf(componentImpl), (FirebaseServices) componentImpl.httpClientProvider.get(), (UpdateInfoChecker) componentImpl.consentStateRepositoryProvider.get(), (InfoMessageRepository) componentImpl.infoMessageRepositoryProvider.get(), (SubscriptionMatrixRepository) componentImpl.subscriptionMatrixRepositoryProvider.get(), (ConsentWallReplacer) componentImpl.consentWallReplacerProvider.get());

          case 12: // app.consent3.InfoMessageRepository
          return PurposesModule.providePurposes(AppComponentImpl.appModuleOf(componentImpl), (FirebaseServices) componentImpl.httpClientProvider.get());

          case 13: // app.consent3.SubscriptionMatrixRepository
          return ServicesModule.provideServices(AppComponentImpl.appModuleOf(componentImpl), (FirebaseServices) componentImpl.httpClientProvider.get());

          case 14: // app.consent3.UpdateInfoChecker
          return ServiceModule.provideService(AppComponentImpl.appModuleOf(componentImpl), (FirebaseServices) componentImpl.httpClientProvider.get());

          case 15: // app.consent3.ConsentWallReplacer
          return ConsentStateModule.provideConsentState(AppComponentImpl.appModuleOf(componentImpl), (FirebaseServices) componentImpl.httpClientProvider.get());

          case 16: // app.article2.ArticleRepository
          // Id 16 reads six providers, among them id 8 (auth.session.AuthManager) and id 3
          // (app.auth.AuthManager); the two are different types, so the two casts are not
          // interchangeable.
          return RepositoryModule.provideRepository(AppComponentImpl.appModuleOf(componentImpl), (BffHostProvider) componentImpl.dispatchersProvider.get(), (CacheHolder) componentImpl.localRepositoryProvider.get(), (auth.session.AuthManager) componentImpl.remoteConfigSyncProvider.get(), (ConsentProvider) componentImpl.remoteConfigSourceProvider.get(), (JPRoomDatabase) componentImpl.roomDatabaseProvider.get(), (AuthManager) componentImpl.cacheStoreProvider.get());

          case 17: // app.bff.BffHostProvider
          return DaoModule.provideDao(AppComponentImpl.appModuleOf(componentImpl));

          case 18: // dk.jp.android.features.roomStorage.JPRoomDatabase
          return DatabaseModule.provideDatabase(AppComponentImpl.appModuleOf(componentImpl), ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.dependenciesOf(componentImpl)));

          case 19: // app.rennorio.JpPolAudioConfigDataProvider
          return ClockModule.provideClock(AppComponentImpl.appModuleOf(componentImpl));

          case 20: // app.rennorio.OmnyUrlBuilder
          return LocaleModule.provideLocale(AppComponentImpl.appModuleOf(componentImpl));

          case 22: // app.actions.TrackingManager
          // Id 22 reads id 23, which itself reads ids 0, 3 and 6, so ids 3 and 6 reach this call
          // both directly and through UserSession as the same cached objects.
          return SyncModule.provideSync(AppComponentImpl.appModuleOf(componentImpl), ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.dependenciesOf(componentImpl)), (ConsentProvider) componentImpl.remoteConfigSourceProvider.get(), (AuthManager) componentImpl.cacheStoreProvider.get(), (UserSession) componentImpl.consentRepositoryProvider.get());

          case 23: // app.identity.UserSession
          return ApiModule.provideApi(AppComponentImpl.appModuleOf(componentImpl), (BaseElraTro) componentImpl.settingsManagerProvider.get(), (AuthManager) componentImpl.cacheStoreProvider.get(), (ConsentProvider) componentImpl.remoteConfigSourceProvider.get());

          case 24: // app.webview2.UrlCreator
          // Ids 24 and 26 take the same single input, id 7, but call different modules.
          return ConsentRepositoryModule.provideConsentRepository(AppComponentImpl.appModuleOf(componentImpl), (ArticleRepository) componentImpl.articleRepositoryProvider.get());

          case 25: // app.consent3.OneTimeDialogManager
          // Id 25 reads id 11, so its first get() may build the whole id 11 subtree, which starts
          // from ids 9 and 4.
          return ViewModelModule.provideViewModel(AppComponentImpl.appModuleOf(componentImpl), (CacheHolder) componentImpl.localRepositoryProvider.get(), (FirebaseServices) componentImpl.httpClientProvider.get(), (RemoteConfigSync) componentImpl.consentWallRepositoryProvider.get());

          case 26: // frontpage.render.BaseUseCase
          return ConsentStorageModule.provideConsentStorage(AppComponentImpl.appModuleOf(componentImpl), (ArticleRepository) componentImpl.articleRepositoryProvider.get());

          case 27: // app.theme.Material3ThemeCreator
          // Id 27 needs only AppModule and the Context.
          return StorageModule.provideStorage(AppComponentImpl.appModuleOf(componentImpl), ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.dependenciesOf(componentImpl)));

          // Any id without a case throws AssertionError carrying the id; every id assigned by
          // initialize and initialize2 has a case above.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Built once per view model request, using that view model's SavedStateHandle. Its providers are
   * plain SwitchingProviders with no DoubleCheck wrapper, so every get() constructs a new view model
   * instance. The shared repositories it passes in still come from AppComponentImpl.
   */
  public static final class ViewModelComponentImpl extends ViewModelComponent {
    /**
     * One uncached provider per view model, each named after the view model type it builds.
     */
    public Provider articleListViewModelProvider;

    public Provider articleViewModelProvider;

    public Provider articleWebViewViewModelProvider;

    public Provider menuSectionsPresenterProvider;

    public Provider programViewModelProvider;

    public Provider articleReadingListViewModelProvider;

    public Provider searchViewModelProvider;

    public Provider sectionWebViewViewModelProvider;

    public final ViewModelComponentImpl viewModelComponentImpl = this;

    public final AppComponentImpl appComponentImpl;

    public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    /**
     * Held so case 0 of SwitchingProvider can pass it to ArticleListViewModel; no other view model
     * receives it.
     */
    public final SavedStateHandle savedStateHandle;

    public ViewModelComponentImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        SavedStateHandle savedStateHandleParam, ViewModelLifecycle viewModelLifecycleParam) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.savedStateHandle = savedStateHandleParam;

      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * Static accessor through which SwitchingProvider reads the handle of the component it belongs
     * to.
     */
    public static SavedStateHandle savedStateHandle(
        ViewModelComponentImpl viewModelComponentImpl) {
      return viewModelComponentImpl.savedStateHandle;
    }

    /**
     * Assigns ids 0 to 7, in the same order as the entries in getHiltViewModelMap.
     */
    public final void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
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
    public Map getHiltViewModelMap() {
      // Builds a new eight-entry map on each call, keyed by each view model's string KEY and
      // pointing at its provider, and wraps it in LazyClassKeyMap. A view model without an entry
      // cannot be created through this map.
      return LazyClassKeyMap.of(MapBuilder.<String, javax.inject.Provider<ViewModel>>newMapBuilder(8).put(ArticleListViewModelKey.KEY, articleListViewModelProvider).put(ArticleViewViewModelKey.KEY, articleViewModelProvider).put(ArticleWebViewViewModelKey.KEY, articleWebViewViewModelProvider).put(MenuViewModelKey.KEY, menuSectionsPresenterProvider).put(PodcastViewModelKey.KEY, programViewModelProvider).put(ReadingListViewModelKey.KEY, articleReadingListViewModelProvider).put(SearchViewModelKey.KEY, searchViewModelProvider).put(SectionWebViewViewModelKey.KEY, sectionWebViewViewModelProvider).build());
    }

    @Override
    public Map getHiltViewModelAssistedMap() {
      // Returns an immutable empty map, so no assisted view model factories are offered.
      return Collections.emptyMap();
    }

    /**
     * Holds the view model component as well as the application one, so case 0 can reach its
     * SavedStateHandle; every other input is read from appComponentImpl's cached providers.
     */
    public static final class SwitchingProvider implements Provider<Object> {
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

      @Override
      public Object get() {
        switch (id) {
          case 0: // dk.jp.android.features.articleList.ArticleListViewModel
          // Id 0: each get() fetches ids 26, 7, 3 and 16, cached after their first use, and
          // constructs a new ArticleListViewModel, so two calls give two view models sharing those
          // four objects.
          return new ArticleListViewModel((BaseUseCase) appComponentImpl.sectionRepositoryProvider.get(), (ArticleRepository) appComponentImpl.articleRepositoryProvider.get(), (AuthManager) appComponentImpl.cacheStoreProvider.get(), ViewModelComponentImpl.savedStateHandle(viewModelComponentImpl), (app.article2.ArticleRepository) appComponentImpl.articleFetcherProvider.get());

          case 1: // app.article.ArticleViewModel
          // Id 1 takes the app.auth.AuthManager and the app.sync.ArticleRepository.
          return new ArticleViewModel((AuthManager) appComponentImpl.cacheStoreProvider.get(), (ArticleRepository) appComponentImpl.articleRepositoryProvider.get());

          case 2: // app.articlewebview.ArticleWebViewViewModel
          // Id 2 needs eight application objects; its first use can build ids 22, 27, 2, 20, 18,
          // 24, 19 and 3 along with their own inputs.
          return new ArticleWebViewViewModel((TrackingManager) appComponentImpl.analyticsConfigProvider.get(), (Material3ThemeCreator) appComponentImpl.playerStateProvider.get(), (ArticleReadingListRepository) appComponentImpl.contentLoaderProvider.get(), (OmnyUrlBuilder) appComponentImpl.downloadManagerProvider.get(), (JPRoomDatabase) appComponentImpl.roomDatabaseProvider.get(), (UrlCreator) appComponentImpl.mediaCacheProvider.get(), (JpPolAudioConfigDataProvider) appComponentImpl.cookieStoreProvider.get(), (AuthManager) appComponentImpl.cacheStoreProvider.get());

          case 3: // app.menu.MenuSectionsPresenter
          return new MenuSectionsPresenter((ArticleRepository) appComponentImpl.articleRepositoryProvider.get(), (AuthManager) appComponentImpl.cacheStoreProvider.get());

          case 4: // app.podcast.ProgramViewModel
          // Id 4 needs only the database and the CacheHolder.
          return new ProgramViewModel((JPRoomDatabase) appComponentImpl.roomDatabaseProvider.get(), (CacheHolder) appComponentImpl.localRepositoryProvider.get());

          case 5: // app.readinglist2.ArticleReadingListViewModel
          return new ArticleReadingListViewModel((AuthManager) appComponentImpl.cacheStoreProvider.get(), (ArticleReadingListRepository) appComponentImpl.contentLoaderProvider.get());

          case 6: // search.SearchViewModel
          // Id 6 takes only the app.article2.ArticleRepository from id 16.
          return new SearchViewModel((app.article2.ArticleRepository) appComponentImpl.articleFetcherProvider.get());

          case 7: // app.webview.SectionWebViewViewModel
          // Id 7 takes the same objects as id 2 except the reading list repository, so the two web
          // view models share seven cached objects.
          return new SectionWebViewViewModel((TrackingManager) appComponentImpl.analyticsConfigProvider.get(), (Material3ThemeCreator) appComponentImpl.playerStateProvider.get(), (OmnyUrlBuilder) appComponentImpl.downloadManagerProvider.get(), (JPRoomDatabase) appComponentImpl.roomDatabaseProvider.get(), (UrlCreator) appComponentImpl.mediaCacheProvider.get(), (JpPolAudioConfigDataProvider) appComponentImpl.cookieStoreProvider.get(), (AuthManager) appComponentImpl.cacheStoreProvider.get());

          // Unknown ids throw AssertionError; initialize hands out only 0 to 7.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Outlives individual ActivityComponentImpl instances built from it, since each call to a()
   * creates a new activity builder over the same retained component. viewModelProvider is wrapped
   * once in initialize, and getActivityRetainedLifecycle() returns its result.
   */
  public static final class ActivityRetainedComponentImpl extends ActivityRetainedComponent {
    /**
     * Holds the ActivityRetainedLifecycle supplied by id 0 of the nested SwitchingProvider, cached
     * by DoubleCheck.
     */
    public Provider viewModelProvider;

    public final ActivityRetainedComponentImpl activityRetainedComponentImpl = this;

    public final AppComponentImpl appComponentImpl;

    public ActivityRetainedComponentImpl(AppComponentImpl appComponentImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.appComponentImpl = appComponentImpl;

      initialize(savedStateHandleHolderParam);

    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Each call yields a new builder, and every activity component built from it shares this
      // retained component.
      return new ActivityComponentBuilder(appComponentImpl, activityRetainedComponentImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return (ActivityRetainedLifecycle) viewModelProvider.get();
    }

    public final void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      this.viewModelProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, 0));

    }

    public static final class SwitchingProvider implements Provider<Object> {
      public final AppComponentImpl appComponentImpl;

      public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      public final int id;

      public SwitchingProvider(AppComponentImpl appComponentImpl,
          ActivityRetainedComponentImpl activityRetainedComponentImpl, int id) {
        this.appComponentImpl = appComponentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.id = id;
      }

      @Override
      public Object get() {
        switch (id) {
          case 0:
          // Delegates to the Hilt lifecycle module factory and reads nothing from the other
          // components.
          return ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * One per activity instance; it passes its parents down to fragment and view builders and
   * supplies the view model factory that its fragments also use.
   */
  public static final class ActivityComponentImpl extends ActivityComponent {
    public final ActivityComponentImpl activityComponentImpl = this;

    public final AppComponentImpl appComponentImpl;

    public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    public ActivityComponentImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl, Activity activityParam) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;


    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentComponentBuilder(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewComponentBuilder(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Each call builds a fresh key map and a fresh ViewModelComponentBuilder over the retained
      // component; that builder later creates a ViewModelComponentImpl for each view model.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getHiltViewModelMap(), new ViewModelComponentBuilder(appComponentImpl, activityRetainedComponentImpl));
    }

    public Map getHiltViewModelMap() {
      // Maps each of the eight view model keys to a Boolean from its Value class; the entries pair
      // with the eight providers in ViewModelComponentImpl.getHiltViewModelMap, though through
      // different key classes.
      return LazyClassKeyMap.of(MapBuilder.<String, Boolean>newMapBuilder(8).put(ArticleListKey.KEY, ArticleListValue.value()).put(ArticleViewKey.KEY, ArticleViewValue.value()).put(ArticleWebViewKey.KEY, ArticleWebViewValue.value()).put(MenuKey.KEY, MenuValue.value()).put(PodcastKey.KEY, PodcastValue.value()).put(ReadingListKey.KEY, ReadingListValue.value()).put(SearchKey.KEY, SearchValue.value()).put(SectionWebViewKey.KEY, SectionWebViewValue.value()).build());
    }

    @Override
    public void injectArticleListActivity(ArticleListActivity articleListActivity) {
      injectArticleListActivity2(articleListActivity);
    }

    /**
     * All seven members come from application providers, so every ArticleListActivity gets the
     * same shared instances; the first injection may build ids 25, 0, 18, 22, 20, 4 and 19 and
     * their inputs.
     */
    public final ArticleListActivity injectArticleListActivity2(ArticleListActivity instance) {
      ArticleListActivity_MembersInjector.injectOneTimeDialogManager(instance, (OneTimeDialogManager) appComponentImpl.preferenceStoreProvider.get());
      ArticleListActivity_MembersInjector.injectElraTro(instance, (BaseElraTro) appComponentImpl.settingsManagerProvider.get());
      ArticleListActivity_MembersInjector.injectRoomDatabase(instance, (JPRoomDatabase) appComponentImpl.roomDatabaseProvider.get());
      ArticleListActivity_MembersInjector.injectAnalyticsConfig(instance, (TrackingManager) appComponentImpl.analyticsConfigProvider.get());
      ArticleListActivity_MembersInjector.injectOmnyUrlBuilder(instance, (OmnyUrlBuilder) appComponentImpl.downloadManagerProvider.get());
      ArticleListActivity_MembersInjector.injectCacheHolder(instance, (CacheHolder) appComponentImpl.localRepositoryProvider.get());
      ArticleListActivity_MembersInjector.injectAudioConfigDataProvider(instance, (JpPolAudioConfigDataProvider) appComponentImpl.cookieStoreProvider.get());
      return instance;
    }
  }

  /**
   * One per fragment; five inject methods set only the TrackingManager, three set nothing, and
   * view models are resolved through the activity component.
   */
  public static final class FragmentComponentImpl extends FragmentComponent {
    public final FragmentComponentImpl fragmentComponentImpl = this;

    public final AppComponentImpl appComponentImpl;

    public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    public final ActivityComponentImpl activityComponentImpl;

    public FragmentComponentImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl, Fragment fragmentParam) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;


    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      return new ViewWithFragmentComponentBuilder(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl, fragmentComponentImpl);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Delegates to the activity component, so a fragment sees the same view model key map and
      // gets a new ViewModelComponentBuilder on each call, just as the activity does.
      return activityComponentImpl.getHiltInternalFactoryFactory();
    }

    /**
     * Has an empty body, so DrawerMenuFragment receives no members from this component.
     */
    @Override
    public void injectDrawerMenuFragment(DrawerMenuFragment drawerMenuFragment) {
    }

    @Override
    public void injectArticleListFragment(ArticleListFragment articleListFragment) {
      injectArticleListFragment2(articleListFragment);
    }

    public final ArticleListFragment injectArticleListFragment2(ArticleListFragment instance) {
      ArticleListFragment_MembersInjector.injectAnalyticsConfig(instance, (TrackingManager) appComponentImpl.analyticsConfigProvider.get());
      return instance;
    }

    /**
     * Has an empty body, so ArticleWebViewFragment receives no members from this component.
     */
    @Override
    public void injectArticleWebViewFragment(ArticleWebViewFragment articleWebViewFragment) {
    }

    @Override
    public void injectArticleViewFragment(ArticleViewFragment articleViewFragment) {
      injectArticleViewFragment2(articleViewFragment);
    }

    /**
     * ArticleViewFragment receives ids 22, 0 and 1, all shared application instances.
     */
    public final ArticleViewFragment injectArticleViewFragment2(ArticleViewFragment instance) {
      ArticleViewFragment_MembersInjector.injectAnalyticsConfig(instance, (TrackingManager) appComponentImpl.analyticsConfigProvider.get());
      ArticleViewFragment_MembersInjector.injectElraTro(instance, (BaseElraTro) appComponentImpl.settingsManagerProvider.get());
      ArticleViewFragment_MembersInjector.injectArticleStore(instance, (ArticleStore) appComponentImpl.appLoggerProvider.get());
      return instance;
    }

    @Override
    public void injectDebugFragment(DebugFragment debugFragment) {
      injectDebugFragment2(debugFragment);
    }

    /**
     * DebugFragment receives five shared objects, among them the FirebaseServices from id 9 and
     * the app.auth.AuthManager from id 3.
     */
    public final DebugFragment injectDebugFragment2(DebugFragment instance) {
      DebugFragment_MembersInjector.injectAnalyticsConfig(instance, (TrackingManager) appComponentImpl.analyticsConfigProvider.get());
      DebugFragment_MembersInjector.injectAuthManager(instance, (AuthManager) appComponentImpl.cacheStoreProvider.get());
      DebugFragment_MembersInjector.injectElraTro(instance, (BaseElraTro) appComponentImpl.settingsManagerProvider.get());
      DebugFragment_MembersInjector.injectFirebaseServices(instance, (FirebaseServices) appComponentImpl.httpClientProvider.get());
      DebugFragment_MembersInjector.injectOmnyUrlBuilder(instance, (OmnyUrlBuilder) appComponentImpl.downloadManagerProvider.get());
      return instance;
    }

    /**
     * Has an empty body, so SectionWebViewFragment receives no members from this component.
     */
    @Override
    public void injectSectionWebViewFragment(SectionWebViewFragment sectionWebViewFragment) {
    }

    @Override
    public void injectPodcastFragment(PodcastFragment podcastFragment) {
      injectPodcastFragment2(podcastFragment);
    }

    public final PodcastFragment injectPodcastFragment2(PodcastFragment instance) {
      PodcastFragment_MembersInjector.injectAnalyticsConfig(instance, (TrackingManager) appComponentImpl.analyticsConfigProvider.get());
      return instance;
    }

    @Override
    public void injectSearchFragment(SearchFragment searchFragment) {
      injectSearchFragment2(searchFragment);
    }

    public final SearchFragment injectSearchFragment2(SearchFragment instance) {
      SearchFragment_MembersInjector.injectAnalyticsConfig(instance, (TrackingManager) appComponentImpl.analyticsConfigProvider.get());
      return instance;
    }

    @Override
    public void injectReadingListFragment(ReadingListFragment readingListFragment) {
      injectReadingListFragment2(readingListFragment);
    }

    public final ReadingListFragment injectReadingListFragment2(ReadingListFragment instance) {
      ReadingListFragment_MembersInjector.injectAnalyticsConfig(instance, (TrackingManager) appComponentImpl.analyticsConfigProvider.get());
      return instance;
    }

    @Override
    public void injectServicePageFragment(ServicePageFragment servicePageFragment) {
      injectServicePageFragment2(servicePageFragment);
    }

    /**
     * Fetches the app.sync.ArticleRepository (id 7) before the TrackingManager (id 22); both are
     * cached, so later fragments reuse them.
     */
    public final ServicePageFragment injectServicePageFragment2(ServicePageFragment instance) {
      ServicePageFragment_MembersInjector.injectArticleRepository(instance, (ArticleRepository) appComponentImpl.articleRepositoryProvider.get());
      ServicePageFragment_MembersInjector.injectAnalyticsConfig(instance, (TrackingManager) appComponentImpl.analyticsConfigProvider.get());
      return instance;
    }

    @Override
    public void injectSettingsFragment(SettingsFragment settingsFragment) {
      injectSettingsFragment2(settingsFragment);
    }

    public final SettingsFragment injectSettingsFragment2(SettingsFragment instance) {
      // The ads config member receives the ConsentProvider from id 6.
      SettingsFragment_MembersInjector.injectAdsConfig(instance, (ConsentProvider) appComponentImpl.remoteConfigSourceProvider.get());
      return instance;
    }

    @Override
    public void injectPodcastListFragment(PodcastListFragment podcastListFragment) {
      injectPodcastListFragment2(podcastListFragment);
    }

    public final PodcastListFragment injectPodcastListFragment2(PodcastListFragment instance) {
      PodcastListFragment_MembersInjector.injectAnalyticsConfig(instance, (TrackingManager) appComponentImpl.analyticsConfigProvider.get());
      return instance;
    }

    @Override
    public void injectPodcastListsMenuFragment(PodcastListsMenuFragment podcastListsMenuFragment) {
      injectPodcastListsMenuFragment2(podcastListsMenuFragment);
    }

    /**
     * Sets three members from ids 20, 19 and 4, the same instances ArticleListActivity receives.
     */
    public final PodcastListsMenuFragment injectPodcastListsMenuFragment2(PodcastListsMenuFragment instance) {
      PodcastListsMenuFragment_MembersInjector.injectOmnyUrlBuilder(instance, (OmnyUrlBuilder) appComponentImpl.downloadManagerProvider.get());
      PodcastListsMenuFragment_MembersInjector.injectAudioConfigDataProvider(instance, (JpPolAudioConfigDataProvider) appComponentImpl.cookieStoreProvider.get());
      PodcastListsMenuFragment_MembersInjector.injectCacheHolder(instance, (CacheHolder) appComponentImpl.localRepositoryProvider.get());
      return instance;
    }
  }

  /**
   * Holds its four ancestors but defines no inject methods or providers of its own.
   */
  public static final class ViewWithFragmentComponentImpl extends ViewWithFragmentComponent {
    public final ViewWithFragmentComponentImpl viewWithFragmentComponentImpl = this;

    public final AppComponentImpl appComponentImpl;

    public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    public final ActivityComponentImpl activityComponentImpl;

    public final FragmentComponentImpl fragmentComponentImpl;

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

  /**
   * Built per view by ViewComponentBuilder; its one injection target is JPWebView.
   */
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
     * Each JPWebView gets ids 0, 15 and 22; id 15 is cached, so a web view's ConsentWallReplacer
     * is the same object that id 11 received.
     */
    public final JPWebView injectWebView2(JPWebView instance) {
      WebViewInjector.injectElraTro(instance, (BaseElraTro) appComponentImpl.settingsManagerProvider.get());
      WebViewInjector.injectConsentWallReplacer(instance, (ConsentWallReplacer) appComponentImpl.consentWallReplacerProvider.get());
      WebViewInjector.injectAnalyticsConfig(instance, (TrackingManager) appComponentImpl.analyticsConfigProvider.get());
      return instance;
    }
  }
}
