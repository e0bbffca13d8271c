/*
 * Binds a layout holding a single TextView under a LinearLayout root. inflate creates it from its
 * layout resource and delegates to bind. bind finds the TextView by id and returns a binding, or
 * throws a NullPointerException naming the id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutResources;
import app.res.ViewIds;

/** @noinspection ALL*/
public final class NoMoreResultsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvNoMoreResults;

  public NoMoreResultsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvNoMoreResults) {
    this.rootView = rootView;
    this.tvNoMoreResults = tvNoMoreResults;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoMoreResultsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching still gives the root layout params from parent. attachToParent
    // then adds it to parent once, and the root is bound either way.
    View root = inflater.inflate(LayoutResources.no_more_results, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoMoreResultsBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = ViewIds.tv_no_more_results;
      TextView tvNoMoreResults = ViewBindings.findChildViewById(rootView, id);
      if (tvNoMoreResults == null) {
        break missingId;
      }

      // With only one child, the id in any error message can only be tv_no_more_results.
      return new NoMoreResultsBinding((LinearLayout) rootView, tvNoMoreResults);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
