/*
 * Assigns the injected dependencies onto an ArticleViewFragment, with one static setter per field.
 * The fragment lives in another package, so these fields must be public.
 */
package app.article;

import app.actions.TrackingManager;
import consent.BaseElraTro;
import dk.jp.android.features.articleView.ArticleViewFragment;
import reading.ArticleStore;

/**
 * Sets the injected fields of ArticleViewFragment.
 */
public final class ArticleViewFragment_MembersInjector {
  /**
   * Never instantiated; only the static methods are used.
   */
  private ArticleViewFragment_MembersInjector() {
  }

  public static void injectAnalyticsConfig(ArticleViewFragment instance, TrackingManager value) {
    // The tracking manager is stored in the field jpTracking.
    instance.jpTracking = value;
  }

  public static void injectElraTro(ArticleViewFragment instance, BaseElraTro value) {
    instance.elraTro = value;
  }

  public static void injectArticleStore(ArticleViewFragment instance, ArticleStore value) {
    // The store is stored in articleReadRepository.
    instance.articleReadRepository = value;
  }
}
