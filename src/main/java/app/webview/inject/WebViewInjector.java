/*
 * Sets JPWebView's injected fields by direct assignment, one static method per field. The consent
 * manager goes into abstractElraTro, the consent-wall replacer into consentWallReplacementHandler,
 * and the tracking manager into jpTracking.
 */
package app.webview.inject;

import app.actions.TrackingManager;
import app.consent3.ConsentWallReplacer;
import consent.BaseElraTro;
import dk.jp.android.features.webContent.JPWebView;

/**
 * Sets the injected fields of JPWebView.
 */
public final class WebViewInjector {
  private WebViewInjector() {
  }

  public static void injectElraTro(JPWebView instance, BaseElraTro value) {
    instance.abstractElraTro = value;
  }

  public static void injectConsentWallReplacer(JPWebView instance, ConsentWallReplacer value) {
    instance.consentWallReplacementHandler = value;
  }

  public static void injectAnalyticsConfig(JPWebView instance, TrackingManager value) {
    instance.jpTracking = value;
  }
}
