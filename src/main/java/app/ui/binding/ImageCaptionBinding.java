/*
 * Binds an image with its caption. bind takes an already inflated LinearLayout root, looks up the
 * ImageView and the TextView by id, and returns a binding holding all three. If a child is not
 * found, it throws a NullPointerException naming the first one missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;

/** @noinspection ALL*/
public final class ImageCaptionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView img;

  @NonNull
  public final TextView txtCaption;

  public ImageCaptionBinding(@NonNull LinearLayout rootView, @NonNull ImageView img,
      @NonNull TextView txtCaption) {
    this.rootView = rootView;
    this.img = img;
    this.txtCaption = txtCaption;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageCaptionBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = ViewIds.img;
      // Checked before the caption, so if both are missing the message names img.
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = ViewIds.txt_caption;
      TextView txtCaption = ViewBindings.findChildViewById(rootView, id);
      if (txtCaption == null) {
        break missingId;
      }

      // The root cast comes last, so a non-LinearLayout root with both children present throws
      // ClassCastException.
      return new ImageCaptionBinding((LinearLayout) rootView, img, txtCaption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
