/*
 * Holds ArticleListViewModel's fully qualified name as the key string, identical to
 * ArticleListKey.KEY.
 */
package app.articlelist;

/**
 * Object graph (Hilt view model keys): ArticleListViewModel.
 */
public final class ArticleListViewModelKey {
  private ArticleListViewModelKey() {
  }

  /** Key of the view model's provider in the view model component (its class name). */
  public static final String KEY = "dk.jp.android.features.articleList.ArticleListViewModel";
}
