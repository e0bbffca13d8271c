/*
 * Binds the factbox layout to final fields: a ConstraintLayout root with a button, a gradient
 * FrameLayout, a LinearLayout, a RecyclerView and two TextViews. Only bind is offered, so the tree
 * is inflated elsewhere and its root passed in. bind looks children up by id in a fixed order and
 * throws a NullPointerException naming the first one missing. The field layout is not looked up;
 * it is the root itself.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import app.res.ViewIds;

/** @noinspection ALL*/
public final class FactboxBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnFactbox;

  /**
   * Same object as rootView, set from a cast of the root in bind.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final FrameLayout foregroundGradient;

  @NonNull
  public final LinearLayout llFactbox;

  @NonNull
  public final RecyclerView rvFactboxCollapsibleContent;

  @NonNull
  public final TextView tvFactboxTitle;

  @NonNull
  public final TextView tvFactboxType;

  public FactboxBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton btnFactbox,
      @NonNull ConstraintLayout layout, @NonNull FrameLayout foregroundGradient,
      @NonNull LinearLayout llFactbox, @NonNull RecyclerView rvFactboxCollapsibleContent,
      @NonNull TextView tvFactboxTitle, @NonNull TextView tvFactboxType) {
    this.rootView = rootView;
    this.btnFactbox = btnFactbox;
    this.layout = layout;
    this.foregroundGradient = foregroundGradient;
    this.llFactbox = llFactbox;
    this.rvFactboxCollapsibleContent = rvFactboxCollapsibleContent;
    this.tvFactboxTitle = tvFactboxTitle;
    this.tvFactboxType = tvFactboxType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FactboxBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = ViewIds.btn_factbox;
      MaterialButton btnFactbox = ViewBindings.findChildViewById(rootView, id);
      if (btnFactbox == null) {
        break missingId;
      }

      // The root is cast here, after only the first lookup. A root that is not a ConstraintLayout
      // therefore throws ClassCastException before any later missing child can be reported.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = ViewIds.foreground_gradient;
      FrameLayout foregroundGradient = ViewBindings.findChildViewById(rootView, id);
      if (foregroundGradient == null) {
        break missingId;
      }

      id = ViewIds.ll_factbox;
      LinearLayout llFactbox = ViewBindings.findChildViewById(rootView, id);
      if (llFactbox == null) {
        break missingId;
      }

      id = ViewIds.rv_factbox_collapsible_content;
      // The RecyclerView is only located here; this binding sets no adapter or layout manager on
      // it.
      RecyclerView rvFactboxCollapsibleContent = ViewBindings.findChildViewById(rootView, id);
      if (rvFactboxCollapsibleContent == null) {
        break missingId;
      }

      id = ViewIds.tv_factbox_title;
      TextView tvFactboxTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFactboxTitle == null) {
        break missingId;
      }

      id = ViewIds.tv_factbox_type;
      TextView tvFactboxType = ViewBindings.findChildViewById(rootView, id);
      if (tvFactboxType == null) {
        break missingId;
      }

      // rootView and layout receive the same ConstraintLayout, one through each cast.
      return new FactboxBinding((ConstraintLayout) rootView, btnFactbox, layout, foregroundGradient,
          llFactbox, rvFactboxCollapsibleContent, tvFactboxTitle, tvFactboxType);
    }
    // Reached only by a break, with id still holding the failed lookup. For example, it holds
    // foreground_gradient when btn_factbox was found but the gradient was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
