/*
 * Holds ArticleWebViewViewModel's fully qualified name as the provider key, identical to
 * ArticleWebViewKey.KEY.
 */
package app.articlewebview;

/**
 * Object graph (Hilt view model keys): ArticleWebViewViewModel.
 */
public final class ArticleWebViewViewModelKey {
  private ArticleWebViewViewModelKey() {
  }

  /** Key of the view model's provider in the view model component (its class name). */
  public static final String KEY = "app.articlewebview.ArticleWebViewViewModel";
}
