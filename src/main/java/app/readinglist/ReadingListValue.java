/*
 * A non-instantiable holder whose static value() always returns true.
 */
package app.readinglist;

/**
 * Object graph (Hilt view model keys): ArticleReadingListViewModel.
 */
public final class ReadingListValue {
  private ReadingListValue() {
  }

  public static boolean value() {
    return true;
  }
}
