/*
 * Binds the marker layout that ArticleListRowBinding includes as its crosspublished markers. Its
 * root is a LinearLayoutCompat holding a CardView, two external link images and a text view. bind
 * fetches these four in a fixed order and constructs the binding only if all of them are found.
 * Otherwise it throws NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;

import app.res.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FinansMarkerBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final CardView cvFinansmarker;

  @NonNull
  public final AppCompatImageView ivExternalLink;

  @NonNull
  public final AppCompatImageView ivFinansExternalLink;

  @NonNull
  public final TextView tvTextMarker;

  /**
   * Stores the references as given; no lookup or null check happens here.
   */
  public FinansMarkerBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull CardView cvFinansmarker, @NonNull AppCompatImageView ivExternalLink,
      @NonNull AppCompatImageView ivFinansExternalLink, @NonNull TextView tvTextMarker) {
    this.rootView = rootView;
    this.cvFinansmarker = cvFinansmarker;
    this.ivExternalLink = ivExternalLink;
    this.ivFinansExternalLink = ivFinansExternalLink;
    this.tvTextMarker = tvTextMarker;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FinansMarkerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups stop at the first null. For example, if cv_finansmarker is present but
    // iv_external_link is not, id still equals ViewIds.iv_external_link when the block is left,
    // and the two later views are never searched.
    missingId: {
      id = ViewIds.cv_finansmarker;
      CardView cvFinansmarker = ViewBindings.findChildViewById(rootView, id);
      if (cvFinansmarker == null) {
        break missingId;
      }

      id = ViewIds.iv_external_link;
      AppCompatImageView ivExternalLink = ViewBindings.findChildViewById(rootView, id);
      if (ivExternalLink == null) {
        break missingId;
      }

      id = ViewIds.iv_finans_external_link;
      AppCompatImageView ivFinansExternalLink = ViewBindings.findChildViewById(rootView, id);
      if (ivFinansExternalLink == null) {
        break missingId;
      }

      id = ViewIds.tv_text_marker;
      TextView tvTextMarker = ViewBindings.findChildViewById(rootView, id);
      if (tvTextMarker == null) {
        break missingId;
      }

      // rootView must itself be a LinearLayoutCompat, since the cast throws ClassCastException
      // otherwise.
      return new FinansMarkerBinding((LinearLayoutCompat) rootView, cvFinansmarker, ivExternalLink,
          ivFinansExternalLink, tvTextMarker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
