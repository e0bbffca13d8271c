/*
 * Binds the banner ad layout to typed fields. inflate builds the layout's view tree and hands its
 * root to bind. bind can also be called directly on a tree inflated elsewhere; it looks up six
 * required children by id and wraps them with the root in a holder of final fields. The root must
 * be a LinearLayout. A lookup that finds nothing ends the whole bind with a NullPointerException
 * naming that child's resource, so callers get either a fully populated binding or an exception.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutResources;
import app.res.ViewIds;

/** @noinspection ALL*/
public final class BannerAdBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView bannerAdBottomMargin;

  @NonNull
  public final View bannerAdExtraBottomMargin;

  @NonNull
  public final View bannerAdExtraTopMargin;

  @NonNull
  public final TextView bannerAdHeader;

  @NonNull
  public final ConstraintLayout bannerAdRoot;

  @NonNull
  public final FrameLayout bannerFrame;

  public BannerAdBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bannerAdBottomMargin, @NonNull View bannerAdExtraBottomMargin,
      @NonNull View bannerAdExtraTopMargin, @NonNull TextView bannerAdHeader,
      @NonNull ConstraintLayout bannerAdRoot, @NonNull FrameLayout bannerFrame) {
    this.rootView = rootView;
    this.bannerAdBottomMargin = bannerAdBottomMargin;
    this.bannerAdExtraBottomMargin = bannerAdExtraBottomMargin;
    this.bannerAdExtraTopMargin = bannerAdExtraTopMargin;
    this.bannerAdHeader = bannerAdHeader;
    this.bannerAdRoot = bannerAdRoot;
    this.bannerFrame = bannerFrame;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BannerAdBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater build layout params from the
    // parent without attaching the view. Attaching, if asked, is done separately below, so the
    // root is added at most once.
    View root = inflater.inflate(LayoutResources.banner_ad_view_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BannerAdBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = ViewIds.banner_ad_bottom_margin;
      // findChildViewById searches the descendants of rootView, not rootView itself. The order of
      // these lookups decides which id is reported when several children are missing.
      TextView bannerAdBottomMargin = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdBottomMargin == null) {
        break missingId;
      }

      id = ViewIds.banner_ad_extra_bottom_margin;
      View bannerAdExtraBottomMargin = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdExtraBottomMargin == null) {
        break missingId;
      }

      id = ViewIds.banner_ad_extra_top_margin;
      View bannerAdExtraTopMargin = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdExtraTopMargin == null) {
        break missingId;
      }

      id = ViewIds.banner_ad_header;
      TextView bannerAdHeader = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdHeader == null) {
        break missingId;
      }

      id = ViewIds.banner_ad_root;
      ConstraintLayout bannerAdRoot = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdRoot == null) {
        break missingId;
      }

      id = ViewIds.banner_frame;
      FrameLayout bannerFrame = ViewBindings.findChildViewById(rootView, id);
      if (bannerFrame == null) {
        break missingId;
      }

      // The cast runs only after every child is found, so a root that is not a LinearLayout fails
      // with ClassCastException rather than with the missing-view error.
      return new BannerAdBinding((LinearLayout) rootView, bannerAdBottomMargin,
          bannerAdExtraBottomMargin, bannerAdExtraTopMargin, bannerAdHeader, bannerAdRoot,
          bannerFrame);
    }
    // getResourceName turns the numeric id into its full resource name (package, type and entry)
    // so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
