/*
 * Non-instantiable holder whose static value() always returns true.
 */
package app.search;

/**
 * Object graph (Hilt view model keys): SearchViewModel.
 */
public final class SearchValue {
  private SearchValue() {
  }

  public static boolean value() {
    return true;
  }
}
