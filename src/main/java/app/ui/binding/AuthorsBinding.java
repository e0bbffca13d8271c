/*
 * Binds the author byline layout. bind casts the root to LinearLayoutCompat, then finds two
 * dividers, the cross-published image, the authors RecyclerView and two text views before building
 * the binding. The first absent child ends bind with a NullPointerException naming its id. The
 * fields never change after construction.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for an included byline whose root is itself the bylineRoot field.
 */
public final class AuthorsBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayoutCompat bylineContainer;

  /**
   * Typed as plain View, so any view class can serve as either divider.
   */
  @NonNull
  public final View divBylineBottom;

  @NonNull
  public final View divBylineTop;

  @NonNull
  public final ImageView imgCrossPublishedByline;

  /**
   * The RecyclerView found under rw_authors_byline.
   */
  @NonNull
  public final RecyclerView authorsList;

  /**
   * The TextView found under tv_maerke.
   */
  @NonNull
  public final TextView maerkeView;

  /**
   * The TextView found under tv_byline_simple.
   */
  @NonNull
  public final TextView bylineText;

  /**
   * Parameter rwAuthorsByline becomes authorsList and bylineRoot becomes bylineContainer; the
   * other parameters keep their names.
   */
  public AuthorsBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat bylineRoot, @NonNull View divBylineBottom,
      @NonNull View divBylineTop, @NonNull ImageView imgCrossPublishedByline,
      @NonNull RecyclerView rwAuthorsByline, @NonNull TextView maerkeView,
      @NonNull TextView bylineText) {
    this.rootView = rootView;
    this.bylineContainer = bylineRoot;
    this.divBylineBottom = divBylineBottom;
    this.divBylineTop = divBylineTop;
    this.imgCrossPublishedByline = imgCrossPublishedByline;
    this.authorsList = rwAuthorsByline;
    this.maerkeView = maerkeView;
    this.bylineText = bylineText;
  }

  /**
   * Typed as LinearLayoutCompat, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Never inflates; the root must come from a layout already inflated and must contain all six
   * children.
   */
  @NonNull
  public static AuthorsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // bylineRoot is rootView itself. This cast throws ClassCastException before any lookup if
      // the root is not a LinearLayoutCompat.
      LinearLayoutCompat bylineRoot = (LinearLayoutCompat) rootView;

      // The lookups run bottom divider, top divider, image, then list. The first one missing is
      // the one reported.
      id = ViewIds.div_byline_bottom;
      View divBylineBottom = ViewBindings.findChildViewById(rootView, id);
      if (divBylineBottom == null) {
        break missingId;
      }

      id = ViewIds.div_byline_top;
      View divBylineTop = ViewBindings.findChildViewById(rootView, id);
      if (divBylineTop == null) {
        break missingId;
      }

      id = ViewIds.img_cross_published_byline;
      // An ImageView subclass at this id passes; any other class throws ClassCastException at this
      // assignment.
      ImageView imgCrossPublishedByline = ViewBindings.findChildViewById(rootView, id);
      if (imgCrossPublishedByline == null) {
        break missingId;
      }

      id = ViewIds.rw_authors_byline;
      RecyclerView rwAuthorsByline = ViewBindings.findChildViewById(rootView, id);
      if (rwAuthorsByline == null) {
        break missingId;
      }

      id = ViewIds.tv_maerke;
      TextView maerkeView = ViewBindings.findChildViewById(rootView, id);
      if (maerkeView == null) {
        break missingId;
      }

      id = ViewIds.tv_byline_simple;
      TextView bylineText = ViewBindings.findChildViewById(rootView, id);
      if (bylineText == null) {
        break missingId;
      }

      // bylineRoot and rootView reference the same view.
      return new AuthorsBinding((LinearLayoutCompat) rootView, bylineRoot, divBylineBottom,
          divBylineTop, imgCrossPublishedByline, rwAuthorsByline, maerkeView, bylineText);
    }
    // getResourceName throws Resources.NotFoundException if the ID has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: a layout without tv_byline_simple passes every earlier lookup and fails here with
    // that id's full resource name in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
