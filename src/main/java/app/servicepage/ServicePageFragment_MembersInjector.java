/*
 * Static setters that write the repository into ServicePageFragment.dataRepository and the
 * TrackingManager into its jpTracking field. Each writes one field, so they can be called in
 * either order.
 */
package app.servicepage;

import app.actions.TrackingManager;
import app.sync.ArticleRepository;
import dk.jp.android.features.servicepageView.ServicePageFragment;

/**
 * Sets the injected fields of ServicePageFragment.
 */
public final class ServicePageFragment_MembersInjector {
  private ServicePageFragment_MembersInjector() {
  }

  public static void injectArticleRepository(ServicePageFragment instance, ArticleRepository value) {
    instance.dataRepository = value;
  }

  public static void injectAnalyticsConfig(ServicePageFragment instance, TrackingManager value) {
    instance.jpTracking = value;
  }
}
