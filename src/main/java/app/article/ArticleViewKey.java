/*
 * Holds the class name under which ArticleViewModel is keyed.
 */
package app.article;

/**
 * Object graph (Hilt view model keys): ArticleViewModel.
 */
public final class ArticleViewKey {
  private ArticleViewKey() {
  }

  /** The view model the activity and fragment factories may create (its class name). */
  public static final String KEY = "app.article.ArticleViewModel";
}
