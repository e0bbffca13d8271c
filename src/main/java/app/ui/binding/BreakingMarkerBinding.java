/*
 * Binds the breaking marker layout. bind looks up the animation image and the text view under a
 * ConstraintLayout root and passes them, with the root, to the constructor, which only stores
 * them. ArticleListRowBinding calls bind on its included breaking marker view, so a failure here
 * surfaces while a row is being bound.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BreakingMarkerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView breakingAnimation;

  @NonNull
  public final TextView markerBreakingString;

  public BreakingMarkerBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView breakingAnimation, @NonNull TextView markerBreakingString) {
    this.rootView = rootView;
    this.breakingAnimation = breakingAnimation;
    this.markerBreakingString = markerBreakingString;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BreakingMarkerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // As in the row binding, id holds the id of the lookup that returned null. The exception
    // therefore names breaking_animation or marker_breaking_string, whichever is checked first and
    // missing.
    missingId: {
      id = ViewIds.breaking_animation;
      AppCompatImageView breakingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (breakingAnimation == null) {
        break missingId;
      }

      id = ViewIds.marker_breaking_string;
      TextView markerBreakingString = ViewBindings.findChildViewById(rootView, id);
      if (markerBreakingString == null) {
        break missingId;
      }

      return new BreakingMarkerBinding((ConstraintLayout) rootView, breakingAnimation,
          markerBreakingString);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
