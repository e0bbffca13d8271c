/*
 * Wraps a layout whose root is itself a JPWebView. inflate builds it from its layout resource and
 * bind casts the root, so both fields refer to the same web view and no child lookup takes place.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dk.jp.android.features.webContent.JPWebView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.res.LayoutResources;

/** @noinspection ALL*/
public final class WebViewBinding implements ViewBinding {
  @NonNull
  public final JPWebView rootView;

  @NonNull
  public final JPWebView webView;

  public WebViewBinding(@NonNull JPWebView rootView, @NonNull JPWebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public JPWebView getRoot() {
    return rootView;
  }

  @NonNull
  public static WebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null, but attachToParent true requires a non-null parent, since addView is
    // called on it.
    View root = inflater.inflate(LayoutResources.view_jpwebview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here.
    JPWebView webView = (JPWebView) rootView;

    return new WebViewBinding((JPWebView) rootView, webView);
  }

}
