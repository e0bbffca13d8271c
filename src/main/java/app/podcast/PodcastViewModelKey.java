/*
 * Holds ProgramViewModel's fully qualified name as the provider key, identical to PodcastKey.KEY.
 */
package app.podcast;

/**
 * Object graph (Hilt view model keys): ProgramViewModel.
 */
public final class PodcastViewModelKey {
  private PodcastViewModelKey() {
  }

  /** Key of the view model's provider in the view model component (its class name). */
  public static final String KEY = "app.podcast.ProgramViewModel";
}
