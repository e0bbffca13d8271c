/*
 * Wraps a LinearLayout root that has no required children. bind only casts the given view, and
 * both fields end up referring to that same LinearLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** @noinspection ALL*/
public final class ContainerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout listContentLayout;

  public ContainerBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layout) {
    this.rootView = rootView;
    this.listContentLayout = layout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContainerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout throws ClassCastException here; no child lookup takes
    // place.
    LinearLayout layout = (LinearLayout) rootView;

    return new ContainerBinding((LinearLayout) rootView, layout);
  }

}
