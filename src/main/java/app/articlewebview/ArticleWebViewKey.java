/*
 * Holds ArticleWebViewViewModel's class name as a string constant, equal to
 * ArticleWebViewViewModelKey.KEY.
 */
package app.articlewebview;

/**
 * Object graph (Hilt view model keys): ArticleWebViewViewModel.
 */
public final class ArticleWebViewKey {
  private ArticleWebViewKey() {
  }

  /** The view model the activity and fragment factories may create (its class name). */
  public static final String KEY = "app.articlewebview.ArticleWebViewViewModel";
}
