/*
 * Static setter that writes a TrackingManager into SearchFragment's jpTracking field; the private
 * constructor prevents instances.
 */
package app.search;

import app.actions.TrackingManager;
import dk.jp.android.features.search.SearchFragment;

/**
 * Sets the injected fields of SearchFragment.
 */
public final class SearchFragment_MembersInjector {
  private SearchFragment_MembersInjector() {
  }

  public static void injectAnalyticsConfig(SearchFragment instance, TrackingManager value) {
    instance.jpTracking = value;
  }
}
