/*
 * Binds a LinearLayout root to its image view and to its source and text TextViews. bind looks
 * these up in that order, remembering the id being searched, and throws naming the first one
 * absent; on success the binding's three child fields are all non-null.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;

public final class SourceTextBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final ImageView imageView;

  public final TextView source;

  public final TextView text;

  public SourceTextBinding(LinearLayout rootView, ImageView imageView,
      TextView source, TextView text) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.source = source;
    this.text = text;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static SourceTextBinding bind(View rootView) {
    int id;
    missingId: {
      id = ViewIds.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ViewIds.tv_source;
      TextView source = ViewBindings.findChildViewById(rootView, id);
      if (source == null) {
        break missingId;
      }

      id = ViewIds.tv_text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root must be a plain LinearLayout here, unlike the LinearLayoutCompat roots of other
      // bindings in this package; any other root type throws ClassCastException.
      return new SourceTextBinding((LinearLayout) rootView, imageView, source, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
