/*
 * Binds the locked-article layout, a ConstraintLayout root, to its locked-indicator and title text
 * views. bind finds the indicator first and the title second, then throws naming the first id that
 * is absent, so callers receive either both views or an exception.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;

public final class LockedArticleBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final TextView lockedArticleIndicator;

  public final TextView title;

  public LockedArticleBinding(ConstraintLayout rootView,
      TextView lockedArticleIndicator, TextView title) {
    this.rootView = rootView;
    this.lockedArticleIndicator = lockedArticleIndicator;
    this.title = title;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static LockedArticleBinding bind(View rootView) {
    int id;
    missingId: {
      id = ViewIds.locked_article_indicator;
      TextView lockedArticleIndicator = ViewBindings.findChildViewById(rootView, id);
      if (lockedArticleIndicator == null) {
        break missingId;
      }

      // The title is found under ViewIds.tv_title, so the error message names tv_title rather than
      // the field name title.
      id = ViewIds.tv_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root cast happens only after both lookups succeed.
      return new LockedArticleBinding((ConstraintLayout) rootView, lockedArticleIndicator, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
