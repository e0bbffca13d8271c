/*
 * Static setter storing the graph's TrackingManager in ReadingListFragment's jpTracking; the
 * private constructor blocks instantiation.
 */
package app.readinglist;

import app.actions.TrackingManager;
import dk.jp.android.features.articleReadingList.ReadingListFragment;

/**
 * Sets the injected fields of ReadingListFragment.
 */
public final class ReadingListFragment_MembersInjector {
  private ReadingListFragment_MembersInjector() {
  }

  public static void injectAnalyticsConfig(ReadingListFragment instance, TrackingManager value) {
    instance.jpTracking = value;
  }
}
