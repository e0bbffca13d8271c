/*
 * Holds ArticleListViewModel's class name as a string constant, equal to
 * ArticleListViewModelKey.KEY.
 */
package app.articlelist;

/**
 * Object graph (Hilt view model keys): ArticleListViewModel.
 */
public final class ArticleListKey {
  private ArticleListKey() {
  }

  /** The view model the activity and fragment factories may create (its class name). */
  public static final String KEY = "dk.jp.android.features.articleList.ArticleListViewModel";
}
