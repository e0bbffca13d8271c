/*
 * Declares the view-level Hilt component, whose only inject method fills a JPWebView's fields.
 */
package app.di.component;

import dk.jp.android.features.webContent.JPWebView;

public abstract class ViewComponent implements dagger.hilt.internal.GeneratedComponent, dagger.hilt.android.components.ViewComponent {

  public abstract void injectWebView(JPWebView webView);
}
