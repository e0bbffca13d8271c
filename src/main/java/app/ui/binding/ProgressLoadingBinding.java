/*
 * Binds a layout whose ConstraintLayout root holds one progress bar, found under progress_loading;
 * bind returns the binding when that view exists and otherwise throws naming it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;

public final class ProgressLoadingBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ProgressBar progressLoading;

  public ProgressLoadingBinding(ConstraintLayout rootView,
      ProgressBar progressLoading) {
    this.rootView = rootView;
    this.progressLoading = progressLoading;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ProgressLoadingBinding bind(View rootView) {
    int id;
    missingId: {
      id = ViewIds.progress_loading;
      // findChildViewById searches below the root, not the root itself, so a root that was itself
      // the progress bar would not satisfy this lookup.
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      return new ProgressLoadingBinding((ConstraintLayout) rootView, progressLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
