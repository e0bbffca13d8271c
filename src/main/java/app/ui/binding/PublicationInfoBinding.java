/*
 * Binds three TextViews under a LinearLayoutCompat root from an already inflated tree. bind looks
 * them up in a fixed order: publication information, teaser, then title. It stops at the first one
 * it cannot find with a NullPointerException naming that id. Otherwise it returns a binding
 * holding all four views.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;

/** @noinspection ALL*/
public final class PublicationInfoBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final TextView publicationInformation;

  @NonNull
  public final TextView tvTeaser;

  @NonNull
  public final TextView tvTitle;

  public PublicationInfoBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView publicationInformation, @NonNull TextView tvTeaser,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.publicationInformation = publicationInformation;
    this.tvTeaser = tvTeaser;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static PublicationInfoBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = ViewIds.publication_information;
      // Each lookup overwrites id before searching, so on a break id names exactly the child that
      // failed.
      TextView publicationInformation = ViewBindings.findChildViewById(rootView, id);
      if (publicationInformation == null) {
        break missingId;
      }

      id = ViewIds.tv_teaser;
      TextView tvTeaser = ViewBindings.findChildViewById(rootView, id);
      if (tvTeaser == null) {
        break missingId;
      }

      id = ViewIds.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat; any other type throws ClassCastException at this
      // cast.
      return new PublicationInfoBinding((LinearLayoutCompat) rootView, publicationInformation,
          tvTeaser, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
