/*
 * Binds the byline layout, a LinearLayoutCompat root exposed as both rootView and container, to
 * its one simple byline text view; bind throws, naming tv_byline_simple, when that view is
 * missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;

public final class BylineBinding implements ViewBinding {
  public final LinearLayoutCompat rootView;

  public final LinearLayoutCompat container;

  public final TextView tvBylineSimple;

  public BylineBinding(LinearLayoutCompat rootView,
      LinearLayoutCompat container, TextView bylineSimple) {
    this.rootView = rootView;
    this.container = container;
    this.tvBylineSimple = bylineSimple;
  }

  @Override
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  public static BylineBinding bind(View rootView) {
    int id;
    // With only one lookup, a break here always leaves id at ViewIds.tv_byline_simple, so that is
    // the only name the error can report.
    missingId: {
      LinearLayoutCompat container = (LinearLayoutCompat) rootView;

      id = ViewIds.tv_byline_simple;
      TextView bylineSimple = ViewBindings.findChildViewById(rootView, id);
      if (bylineSimple == null) {
        break missingId;
      }

      return new BylineBinding((LinearLayoutCompat) rootView, container, bylineSimple);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
