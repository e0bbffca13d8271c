/*
 * Binds a pop-up layout, a ConstraintLayout root with one ImageView and one TextView, from an
 * already inflated tree. bind finds both children by id and returns them with the root. If one is
 * missing, it throws a NullPointerException naming the first missing one.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;

/** @noinspection ALL*/
public final class PopUpBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivPopUp;

  @NonNull
  public final TextView tvPopUp;

  public PopUpBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivPopUp,
      @NonNull TextView tvPopUp) {
    this.rootView = rootView;
    this.ivPopUp = ivPopUp;
    this.tvPopUp = tvPopUp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopUpBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = ViewIds.iv_pop_up;
      // The search covers only the views below rootView; an id set on the root itself would not be
      // found here.
      ImageView ivPopUp = ViewBindings.findChildViewById(rootView, id);
      if (ivPopUp == null) {
        break missingId;
      }

      id = ViewIds.tv_pop_up;
      TextView tvPopUp = ViewBindings.findChildViewById(rootView, id);
      if (tvPopUp == null) {
        break missingId;
      }

      // The cast comes after the lookups, so a wrong root type shows as ClassCastException.
      return new PopUpBinding((ConstraintLayout) rootView, ivPopUp, tvPopUp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
