/*
 * Holds SectionWebViewViewModel's class name as a constant, the same string SectionWebViewKey
 * holds; it cannot be instantiated.
 */
package app.webview;

/**
 * Object graph (Hilt view model keys): SectionWebViewViewModel.
 */
public final class SectionWebViewViewModelKey {
  private SectionWebViewViewModelKey() {
  }

  /** Key of the view model's provider in the view model component (its class name). */
  public static final String KEY = "app.webview.SectionWebViewViewModel";
}
