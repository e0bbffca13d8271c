/*
 * Holds ProgramViewModel's class name as a constant, equal to PodcastViewModelKey.KEY.
 */
package app.podcast;

/**
 * Object graph (Hilt view model keys): ProgramViewModel.
 */
public final class PodcastKey {
  private PodcastKey() {
  }

  /** The view model the activity and fragment factories may create (its class name). */
  public static final String KEY = "app.podcast.ProgramViewModel";
}
