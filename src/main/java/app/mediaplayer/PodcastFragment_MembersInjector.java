/*
 * Static setter storing the graph's TrackingManager in PodcastFragment's jpTracking; the private
 * constructor blocks instantiation.
 */
package app.mediaplayer;

import app.actions.TrackingManager;
import dk.jp.android.features.mediaPlayer.podcast.PodcastFragment;

/**
 * Sets the injected fields of PodcastFragment.
 */
public final class PodcastFragment_MembersInjector {
  private PodcastFragment_MembersInjector() {
  }

  public static void injectAnalyticsConfig(PodcastFragment instance, TrackingManager value) {
    instance.jpTracking = value;
  }
}
