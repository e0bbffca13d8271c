/*
 * Binds a ConstraintLayout holding an AppCompatImageView and a TextView. bind resolves the two
 * children by id from an inflated root and returns them with the root. There is no inflate, so the
 * caller supplies the tree. A missing child ends bind with a NullPointerException naming its
 * resource.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;

/** @noinspection ALL*/
public final class LiveAnimationBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView liveAnimation;

  @NonNull
  public final TextView markerLiveString;

  public LiveAnimationBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView liveAnimation, @NonNull TextView markerLiveString) {
    this.rootView = rootView;
    this.liveAnimation = liveAnimation;
    this.markerLiveString = markerLiveString;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveAnimationBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = ViewIds.live_animation;
      // findChildViewById returns null rather than throwing when the id is absent, and the null
      // checks below rely on that.
      AppCompatImageView liveAnimation = ViewBindings.findChildViewById(rootView, id);
      if (liveAnimation == null) {
        break missingId;
      }

      id = ViewIds.marker_live_string;
      TextView markerLiveString = ViewBindings.findChildViewById(rootView, id);
      if (markerLiveString == null) {
        break missingId;
      }

      // The cast happens after both lookups succeed; a root of another type throws
      // ClassCastException.
      return new LiveAnimationBinding((ConstraintLayout) rootView, liveAnimation, markerLiveString);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
