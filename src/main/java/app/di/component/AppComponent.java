/*
 * The entry-point interfaces let code outside injection pull app-wide objects from this one
 * component: the auth manager, identity, BFF configuration, web view urls, audio and general
 * config, consent, article store and reading list repository. It also builds the activity-retained
 * component, from which activity components come.
 */
package app.di.component;

import app.actions.ConsentComponentHolder;
import app.actions.TrackingManager;
import app.auth.AuthManagerProvider;
import app.bff.BffConfigHolder;
import app.cache.CacheHolder;
import app.identity.IdentityHolder;
import app.readinglist2.ArticleReadingListRepository;
import app.readinglist2.ArticleReadingListRepositoryBuilder;
import app.rennorio.ConfigHolder;
import app.rennorio.OmnyUrlHolder;
import app.webview2.WebViewUrlHolder;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.components.SingletonComponent;
import dk.jp.android.app.JpApplication;
import dk.jp.android.features.roomStorage.JPRoomDatabase;
import reading.ArticleStoreProvider;

/**
 * The application's component (Hilt's singleton component): it serves the entry points the app
 * looks up and injects JpApplication.
 */
public abstract class AppComponent implements dagger.hilt.internal.GeneratedComponent, SingletonComponent,
    AuthManagerProvider.AuthManagerEntryPoint,
    IdentityHolder.AppEntryPoint,
    BffConfigHolder.AppEntryPoint,
    WebViewUrlHolder.AppEntryPoint,
    OmnyUrlHolder.OmnyUrlComponent,
    ConfigHolder.ConfigComponent,
    ConsentComponentHolder.ConsentComponent,
    ArticleStoreProvider.ArticleStoreEntryPoint,
    ArticleReadingListRepositoryBuilder.AppEntryPoint,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
    FragmentGetContextFix.FragmentGetContextFixEntryPoint {

  public abstract void injectApplication(JpApplication jpApplication);

  /**
   * Returns the TrackingManager; the getter's name doesn't match its type.
   */
  public abstract TrackingManager getAnalyticsConfig();

  /**
   * The ArticleReadingListRepository, served under the name getContentLoader.
   */
  public abstract ArticleReadingListRepository getContentLoader();

  public abstract JPRoomDatabase getRoomDatabase();

  /**
   * Returns the CacheHolder, named getFeedRepository here.
   */
  public abstract CacheHolder getFeedRepository();

  /** The data repository (app.sync.ArticleRepository) the view models share. */
  public abstract app.sync.ArticleRepository getDataRepository();
}
