/*
 * Static setters filling PodcastListsMenuFragment. The URL builder and the audio config provider
 * are written straight into fields, while the CacheHolder goes through setPodcastRepository, so
 * whatever that setter does also runs on injection.
 */
package app.podcast.menu;

import app.cache.CacheHolder;
import app.rennorio.JpPolAudioConfigDataProvider;
import app.rennorio.OmnyUrlBuilder;
import dk.jp.android.features.mediaPlayer.podcast.podcastListsMenu.PodcastListsMenuFragment;

/**
 * Sets the injected fields of PodcastListsMenuFragment; the graph names them differently from the fragment.
 */
public final class PodcastListsMenuFragment_MembersInjector {
  private PodcastListsMenuFragment_MembersInjector() {
  }

  public static void injectOmnyUrlBuilder(PodcastListsMenuFragment instance, OmnyUrlBuilder value) {
    // The OmnyUrlBuilder lands in podcastUrlProvider, as it does in the activity and debug
    // injectors.
    instance.podcastUrlProvider = value;
  }

  public static void injectAudioConfigDataProvider(PodcastListsMenuFragment instance, JpPolAudioConfigDataProvider value) {
    instance.jpPolAudioConfigDataProvider = value;
  }

  public static void injectCacheHolder(PodcastListsMenuFragment instance, CacheHolder value) {
    instance.setPodcastRepository(value);
  }
}
