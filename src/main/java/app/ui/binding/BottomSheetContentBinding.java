/*
 * Binds the bottom sheet content layout to final fields: a ConstraintLayout root holding two
 * MaterialButtons, a LinearLayout and three TextViews. inflate builds the tree from its layout
 * resource and passes the root to bind. bind resolves every child by id in a fixed order. It
 * either returns a complete binding or throws a NullPointerException naming the first child it
 * could not find. BottomSheetDialogBinding calls bind on an included view, so the lookups are
 * scoped to whatever root is passed in.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import app.res.LayoutResources;
import app.res.ViewIds;

/** @noinspection ALL*/
public final class BottomSheetContentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonCallToAction;

  @NonNull
  public final MaterialButton buttonExtra;

  @NonNull
  public final LinearLayout llExtra;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvExtra;

  @NonNull
  public final TextView tvTitle;

  public BottomSheetContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonCallToAction, @NonNull MaterialButton buttonExtra,
      @NonNull LinearLayout llExtra, @NonNull TextView tvDescription, @NonNull TextView tvExtra,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.buttonCallToAction = buttonCallToAction;
    this.buttonExtra = buttonExtra;
    this.llExtra = llExtra;
    this.tvDescription = tvDescription;
    this.tvExtra = tvExtra;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetContentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params for the root without attaching it. The addView below attaches
    // the root only when asked, so it is never added twice, and bind runs on the same root either
    // way.
    View root = inflater.inflate(LayoutResources.bottom_sheet_dialog_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetContentBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = ViewIds.button_call_to_action;
      // Lookups are scoped to rootView's descendants, so ids such as tv_title can repeat in other
      // layouts without clashing, as long as each binding gets its own root.
      MaterialButton buttonCallToAction = ViewBindings.findChildViewById(rootView, id);
      if (buttonCallToAction == null) {
        break missingId;
      }

      id = ViewIds.button_extra;
      MaterialButton buttonExtra = ViewBindings.findChildViewById(rootView, id);
      if (buttonExtra == null) {
        break missingId;
      }

      id = ViewIds.ll_extra;
      LinearLayout llExtra = ViewBindings.findChildViewById(rootView, id);
      if (llExtra == null) {
        break missingId;
      }

      id = ViewIds.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = ViewIds.tv_extra;
      TextView tvExtra = ViewBindings.findChildViewById(rootView, id);
      if (tvExtra == null) {
        break missingId;
      }

      id = ViewIds.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Casting only here means a root of the wrong type surfaces as ClassCastException after all
      // six children were found.
      return new BottomSheetContentBinding((ConstraintLayout) rootView, buttonCallToAction,
          buttonExtra, llExtra, tvDescription, tvExtra, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
