/*
 * Holds one string constant, a view model class name, in a class whose private constructor means
 * it is never instantiated.
 */
package app.readinglist;

/**
 * Object graph (Hilt view model keys): ArticleReadingListViewModel.
 */
public final class ReadingListKey {
  private ReadingListKey() {
  }

  /** The view model the activity and fragment factories may create (its class name). */
  public static final String KEY = "app.readinglist2.ArticleReadingListViewModel";
}
