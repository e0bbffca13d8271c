/*
 * Static setters the object graph calls to fill ArticleListActivity's fields after it is created.
 * Each writes one field and nothing else, so the calls may come in any order. The private
 * constructor keeps the class from being instantiated.
 */
package app.articlelist;

import app.actions.TrackingManager;
import app.cache.CacheHolder;
import app.consent3.OneTimeDialogManager;
import app.rennorio.JpPolAudioConfigDataProvider;
import app.rennorio.OmnyUrlBuilder;
import consent.BaseElraTro;
import dk.jp.android.features.articleList.ArticleListActivity;
import dk.jp.android.features.roomStorage.JPRoomDatabase;

/**
 * Sets the seven injected fields of ArticleListActivity; the graph names them differently from
 * the activity.
 */
public final class ArticleListActivity_MembersInjector {
  private ArticleListActivity_MembersInjector() {
  }

  public static void injectOneTimeDialogManager(ArticleListActivity instance, OneTimeDialogManager value) {
    // The OneTimeDialogManager is stored in oneTimeDialogService.
    instance.oneTimeDialogService = value;
  }

  public static void injectElraTro(ArticleListActivity instance, BaseElraTro value) {
    instance.elraTro = value;
  }

  public static void injectRoomDatabase(ArticleListActivity instance, JPRoomDatabase value) {
    instance.jpRoomDatabase = value;
  }

  public static void injectAnalyticsConfig(ArticleListActivity instance, TrackingManager value) {
    // The TrackingManager lands in jpTracking, despite the analytics name.
    instance.jpTracking = value;
  }

  public static void injectOmnyUrlBuilder(ArticleListActivity instance, OmnyUrlBuilder value) {
    // The OmnyUrlBuilder goes to podcastUrlProvider.
    instance.podcastUrlProvider = value;
  }

  public static void injectCacheHolder(ArticleListActivity instance, CacheHolder value) {
    // The CacheHolder lands in the field named serializer.
    instance.serializer = value;
  }

  public static void injectAudioConfigDataProvider(ArticleListActivity instance, JpPolAudioConfigDataProvider value) {
    instance.jpPolAudioConfigDataProvider = value;
  }
}
