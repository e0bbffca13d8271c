/*
 * Holds the same class-name string as ReadingListKey.KEY, here as a provider key; the private
 * constructor blocks instances.
 */
package app.readinglist;

/**
 * Object graph (Hilt view model keys): ArticleReadingListViewModel.
 */
public final class ReadingListViewModelKey {
  private ReadingListViewModelKey() {
  }

  /** Key of the view model's provider in the view model component (its class name). */
  public static final String KEY = "app.readinglist2.ArticleReadingListViewModel";
}
