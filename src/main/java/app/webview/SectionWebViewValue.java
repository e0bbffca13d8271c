/*
 * A non-instantiable holder whose value method always returns true.
 */
package app.webview;

/**
 * Object graph (Hilt view model keys): SectionWebViewViewModel.
 */
public final class SectionWebViewValue {
  private SectionWebViewValue() {
  }

  public static boolean value() {
    return true;
  }
}
