/*
 * Binds the reading-list control layout, a ConstraintLayout root, to its icon ImageView and label
 * TextView. bind looks up the icon and then the text and throws with the resource name of the
 * first one missing, so callers receive both views or an exception.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;

public final class ReadingListControlBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ImageView readingListIcon;

  public final TextView readingListText;

  public ReadingListControlBinding(ConstraintLayout rootView,
      ImageView readingListIcon, TextView readingListText) {
    this.rootView = rootView;
    this.readingListIcon = readingListIcon;
    this.readingListText = readingListText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ReadingListControlBinding bind(View rootView) {
    int id;
    missingId: {
      // If both views are missing, the message names only iv_reading_list_control, since the block
      // ends at the first miss.
      id = ViewIds.iv_reading_list_control;
      ImageView readingListIcon = ViewBindings.findChildViewById(rootView, id);
      if (readingListIcon == null) {
        break missingId;
      }

      id = ViewIds.tv_reading_list_control;
      TextView readingListText = ViewBindings.findChildViewById(rootView, id);
      if (readingListText == null) {
        break missingId;
      }

      // The root is cast only after both lookups pass.
      return new ReadingListControlBinding((ConstraintLayout) rootView, readingListIcon,
          readingListText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
