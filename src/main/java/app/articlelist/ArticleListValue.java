/*
 * Its single static value() always returns true; the class can't be instantiated.
 */
package app.articlelist;

/**
 * Object graph (Hilt view model keys): ArticleListViewModel.
 */
public final class ArticleListValue {
  private ArticleListValue() {
  }

  public static boolean value() {
    return true;
  }
}
