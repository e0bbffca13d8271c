package app.articlewebview;

import dk.jp.android.features.articleWebView.ArticleWebViewFragment;

/**
 * Injects dependencies into the article WebView fragment.
 */
public interface ArticleWebViewInjector {

  /**
   * @param target the fragment to inject into.
   */
  void inject(ArticleWebViewFragment target);
}
