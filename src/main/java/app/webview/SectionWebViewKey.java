/*
 * Names SectionWebViewViewModel by its class name as a constant; the private constructor stops
 * instantiation.
 */
package app.webview;

/**
 * Object graph (Hilt view model keys): SectionWebViewViewModel.
 */
public final class SectionWebViewKey {
  private SectionWebViewKey() {
  }

  /** The view model the activity and fragment factories may create (its class name). */
  public static final String KEY = "app.webview.SectionWebViewViewModel";
}
