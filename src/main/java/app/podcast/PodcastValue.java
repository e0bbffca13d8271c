/*
 * Its single static value() always returns true; it can't be instantiated.
 */
package app.podcast;

/**
 * Object graph (Hilt view model keys): ProgramViewModel.
 */
public final class PodcastValue {
  private PodcastValue() {
  }

  public static boolean value() {
    return true;
  }
}
