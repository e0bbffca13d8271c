/*
 * Gives the class name that keys ArticleViewModel's provider; it equals ArticleViewKey.KEY.
 */
package app.article;

/**
 * Object graph (Hilt view model keys): ArticleViewModel.
 */
public final class ArticleViewViewModelKey {
  private ArticleViewViewModelKey() {
  }

  /** Key of the view model's provider in the view model component (its class name). */
  public static final String KEY = "app.article.ArticleViewModel";
}
