/*
 * Static setter that stores the graph's TrackingManager in ArticleListFragment's jpTracking and
 * writes nothing else; the private constructor blocks instantiation.
 */
package app.articlelist;

import app.actions.TrackingManager;
import dk.jp.android.features.articleList.ArticleListFragment;

/**
 * Sets the injected fields of ArticleListFragment.
 */
public final class ArticleListFragment_MembersInjector {
  private ArticleListFragment_MembersInjector() {
  }

  public static void injectAnalyticsConfig(ArticleListFragment instance, TrackingManager value) {
    instance.jpTracking = value;
  }
}
