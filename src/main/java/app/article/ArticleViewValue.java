/*
 * Pairs ArticleViewModel's key with a value that is always true.
 */
package app.article;

/**
 * Object graph (Hilt view model keys): ArticleViewModel.
 */
public final class ArticleViewValue {
  private ArticleViewValue() {
  }

  public static boolean value() {
    return true;
  }
}
