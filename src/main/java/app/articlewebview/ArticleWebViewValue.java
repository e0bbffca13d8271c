/*
 * Its single static value() always returns true; no instance can be made.
 */
package app.articlewebview;

/**
 * Object graph (Hilt view model keys): ArticleWebViewViewModel.
 */
public final class ArticleWebViewValue {
  private ArticleWebViewValue() {
  }

  public static boolean value() {
    return true;
  }
}
