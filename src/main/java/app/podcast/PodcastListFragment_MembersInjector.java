/*
 * Static setter storing the graph's TrackingManager in PodcastListFragment's jpTracking; the
 * private constructor blocks instantiation.
 */
package app.podcast;

import app.actions.TrackingManager;
import dk.jp.android.features.mediaPlayer.podcast.podcastList.PodcastListFragment;

/**
 * Sets the injected fields of PodcastListFragment.
 */
public final class PodcastListFragment_MembersInjector {
  private PodcastListFragment_MembersInjector() {
  }

  public static void injectAnalyticsConfig(PodcastListFragment instance, TrackingManager value) {
    instance.jpTracking = value;
  }
}
