/*
 * Same class-name string as SearchKey.KEY, used as a provider key; no instances.
 */
package app.search;

/**
 * Object graph (Hilt view model keys): SearchViewModel.
 */
public final class SearchViewModelKey {
  private SearchViewModelKey() {
  }

  /** Key of the view model's provider in the view model component (its class name). */
  public static final String KEY = "search.SearchViewModel";
}
