/*
 * Binds a list-item layout, a ConstraintLayout root exposed as both rootView and container, to its
 * listItem and listItemIdentifier text views. bind looks them up in that order and throws naming
 * the first one it cannot find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;

public final class ListItemBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  /**
   * Not a separate view: bind passes the cast root here as well as to rootView.
   */
  public final ConstraintLayout container;

  public final TextView listItem;

  public final TextView listItemIdentifier;

  public ListItemBinding(ConstraintLayout rootView,
      ConstraintLayout container, TextView listItem,
      TextView listItemIdentifier) {
    this.rootView = rootView;
    this.container = container;
    this.listItem = listItem;
    this.listItemIdentifier = listItemIdentifier;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ListItemBinding bind(View rootView) {
    int id;
    missingId: {
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = ViewIds.listItem;
      TextView listItem = ViewBindings.findChildViewById(rootView, id);
      if (listItem == null) {
        break missingId;
      }

      // Checked only once listItem was found, so when both are missing the message names listItem.
      id = ViewIds.listItemIdentifier;
      TextView listItemIdentifier = ViewBindings.findChildViewById(rootView, id);
      if (listItemIdentifier == null) {
        break missingId;
      }

      return new ListItemBinding((ConstraintLayout) rootView, container, listItem,
          listItemIdentifier);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
