/*
 * Gives typed access to a web-content frame with three state panels for consent, error and
 * loading, each with its own text view. The frame also holds consent and retry buttons, two
 * guidelines and a loading progress bar. inflate builds LayoutResources.web_content_frame and
 * passes the root to bind, which looks up all eleven children in a fixed order and throws naming
 * the first absent id. The binding only stores references and sets no visibility itself.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutResources;
import app.res.ViewIds;

public final class WebContentFrameBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final Button consentButton;

  public final Button retryButton;

  /**
   * The panels are found by id under the root, and so are the buttons, progress bar and text
   * views, so each needs only to sit somewhere below the root, not inside a particular panel.
   */
  public final ConstraintLayout webviewConsent;

  public final ConstraintLayout webviewError;

  public final ConstraintLayout webviewLoading;

  public final Guideline guideline2;

  public final Guideline guideline3;

  /**
   * Uses the same progress_loading id as the progress bar in ProgressLoadingBinding.
   */
  public final ProgressBar progressLoading;

  public final TextView textViewWebviewConsent;

  public final TextView textViewWebviewError;

  public final TextView textViewWebviewLoading;

  public WebContentFrameBinding(ConstraintLayout rootView,
      Button consentButton, Button retryButton,
      ConstraintLayout webviewConsent, ConstraintLayout webviewError,
      ConstraintLayout webviewLoading, Guideline guideline2,
      Guideline guideline3, ProgressBar progressLoading,
      TextView textViewWebviewConsent, TextView textViewWebviewError,
      TextView textViewWebviewLoading) {
    this.rootView = rootView;
    this.consentButton = consentButton;
    this.retryButton = retryButton;
    this.webviewConsent = webviewConsent;
    this.webviewError = webviewError;
    this.webviewLoading = webviewLoading;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.progressLoading = progressLoading;
    this.textViewWebviewConsent = textViewWebviewConsent;
    this.textViewWebviewError = textViewWebviewError;
    this.textViewWebviewLoading = textViewWebviewLoading;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static WebContentFrameBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets parent's layout parameters apply while the
    // frame's own root is returned; addView attaches it only when asked and needs a non-null
    // parent in that case.
    View root = inflater.inflate(LayoutResources.web_content_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WebContentFrameBinding bind(View rootView) {
    int id;
    missingId: {
      // id is set before each search so a break leaves it naming the view being looked for; the
      // order below decides which id is reported when several are missing.
      id = ViewIds.btn_consent;
      Button consentButton = ViewBindings.findChildViewById(rootView, id);
      if (consentButton == null) {
        break missingId;
      }

      id = ViewIds.btn_retry;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = ViewIds.constraintlayout_webview_consent;
      ConstraintLayout webviewConsent = ViewBindings.findChildViewById(rootView, id);
      if (webviewConsent == null) {
        break missingId;
      }

      id = ViewIds.constraintlayout_webview_error;
      ConstraintLayout webviewError = ViewBindings.findChildViewById(rootView, id);
      if (webviewError == null) {
        break missingId;
      }

      id = ViewIds.constraintlayout_webview_loading;
      ConstraintLayout webviewLoading = ViewBindings.findChildViewById(rootView, id);
      if (webviewLoading == null) {
        break missingId;
      }

      // Both guidelines are required like every other child; a layout without them cannot be
      // bound.
      id = ViewIds.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = ViewIds.guideline3;
      Guideline guideline3 = ViewBindings.findChildViewById(rootView, id);
      if (guideline3 == null) {
        break missingId;
      }

      id = ViewIds.progress_loading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = ViewIds.textView_webview_consent;
      TextView textViewWebviewConsent = ViewBindings.findChildViewById(rootView, id);
      if (textViewWebviewConsent == null) {
        break missingId;
      }

      id = ViewIds.textView_webview_error;
      TextView textViewWebviewError = ViewBindings.findChildViewById(rootView, id);
      if (textViewWebviewError == null) {
        break missingId;
      }

      id = ViewIds.textView_webview_loading;
      TextView textViewWebviewLoading = ViewBindings.findChildViewById(rootView, id);
      if (textViewWebviewLoading == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned non-null; the cast then requires the root to
      // be a ConstraintLayout.
      return new WebContentFrameBinding((ConstraintLayout) rootView, consentButton, retryButton,
          webviewConsent, webviewError, webviewLoading, guideline2, guideline3, progressLoading,
          textViewWebviewConsent, textViewWebviewError, textViewWebviewLoading);
    }
    // For example, if only btn_retry is missing, the first lookup passes and the second breaks
    // with id equal to ViewIds.btn_retry. getResourceName then turns that id into the full name
    // used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
