/*
 * Binds a small layout whose ConstraintLayout root holds a TextView. bind casts the root and finds
 * tv_view_holder. The result has rootView and layout as the same object and viewHolder as the text
 * view. If that text view is absent, bind throws a NullPointerException naming the id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;

/** @noinspection ALL*/
public final class ArticleContentDebugOverlayBinding implements ViewBinding {
  /**
   * Same view as layout; the root is reused as its own child field.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout layout;

  /**
   * The TextView found under tv_view_holder; the field name and the id name differ.
   */
  @NonNull
  public final TextView viewHolder;

  public ArticleContentDebugOverlayBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layout, @NonNull TextView tvViewHolder) {
    this.rootView = rootView;
    this.layout = layout;
    this.viewHolder = tvViewHolder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Casts rootView to ConstraintLayout, so any other root type throws ClassCastException before
   * lookup.
   */
  @NonNull
  public static ArticleContentDebugOverlayBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      ConstraintLayout layout = (ConstraintLayout) rootView;

      // Only tv_view_holder is looked up; layout needs no search since it is the root itself.
      id = ViewIds.tv_view_holder;
      TextView tvViewHolder = ViewBindings.findChildViewById(rootView, id);
      if (tvViewHolder == null) {
        break missingId;
      }

      // This cast repeats the one at the top of the block, so it cannot fail once the lookup has
      // passed.
      return new ArticleContentDebugOverlayBinding((ConstraintLayout) rootView, layout, tvViewHolder);
    }
    // Reached only via break; id then holds the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
