/*
 * Binds the author-info layout to typed references for its full-name and title text views; its
 * LinearLayoutCompat root is exposed as both rootView and container. bind casts the root, then
 * looks up each text view among the root's descendants and throws naming the first one that is
 * absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;

public final class AuthorInfoBinding implements ViewBinding {
  public final LinearLayoutCompat rootView;

  /**
   * Same object as rootView; the layout root serves as the container.
   */
  public final LinearLayoutCompat container;

  public final TextView tvAuthorFullname;

  public final TextView tvAuthorTitle;

  public AuthorInfoBinding(LinearLayoutCompat rootView,
      LinearLayoutCompat container, TextView authorFullname,
      TextView authorTitle) {
    this.rootView = rootView;
    this.container = container;
    this.tvAuthorFullname = authorFullname;
    this.tvAuthorTitle = authorTitle;
  }

  @Override
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  public static AuthorInfoBinding bind(View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of the wrong type fails with ClassCastException
      // before a missing child could be reported.
      LinearLayoutCompat container = (LinearLayoutCompat) rootView;

      id = ViewIds.tv_author_fullname;
      TextView authorFullname = ViewBindings.findChildViewById(rootView, id);
      if (authorFullname == null) {
        break missingId;
      }

      id = ViewIds.tv_author_title;
      TextView authorTitle = ViewBindings.findChildViewById(rootView, id);
      if (authorTitle == null) {
        break missingId;
      }

      return new AuthorInfoBinding((LinearLayoutCompat) rootView, container, authorFullname,
          authorTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
