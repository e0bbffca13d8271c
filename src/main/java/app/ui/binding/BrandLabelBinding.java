/*
 * Binds the brand-label layout, a LinearLayoutCompat root exposed twice as rootView and container,
 * to its single tv_maerke text view; bind throws with the resource name of tv_maerke when that
 * view is absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;

public final class BrandLabelBinding implements ViewBinding {
  public final LinearLayoutCompat rootView;

  public final LinearLayoutCompat container;

  public final TextView tvMaerke;

  public BrandLabelBinding(LinearLayoutCompat rootView,
      LinearLayoutCompat container, TextView brandLabel) {
    this.rootView = rootView;
    this.container = container;
    this.tvMaerke = brandLabel;
  }

  @Override
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  public static BrandLabelBinding bind(View rootView) {
    int id;
    missingId: {
      // container and rootView end up as the same object; this cast fails first if the root is not
      // a LinearLayoutCompat.
      LinearLayoutCompat container = (LinearLayoutCompat) rootView;

      id = ViewIds.tv_maerke;
      TextView brandLabel = ViewBindings.findChildViewById(rootView, id);
      if (brandLabel == null) {
        break missingId;
      }

      return new BrandLabelBinding((LinearLayoutCompat) rootView, container, brandLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
