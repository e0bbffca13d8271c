/*
 * Holds the SearchViewModel class name as a constant; the class itself is never instantiated.
 */
package app.search;

/**
 * Object graph (Hilt view model keys): SearchViewModel.
 */
public final class SearchKey {
  private SearchKey() {
  }

  /** The view model the activity and fragment factories may create (its class name). */
  public static final String KEY = "search.SearchViewModel";
}
