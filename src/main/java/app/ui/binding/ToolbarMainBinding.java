/*
 * Holds the main toolbar's views so a screen can set its logos, title and search without repeated
 * lookups. bind checks the children in a fixed order: local logo, toolbar logo, title text, then
 * search. It stops at the first one that is absent. Only when all four are found does it cast the
 * root and build the binding, storing the root under both rootView and toolbar.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;

import app.res.ViewIds;

/**
 * Binds toolbar views; rootView and toolbar are the same MaterialToolbar.
 */
public final class ToolbarMainBinding implements ViewBinding {
  public final MaterialToolbar rootView;

  public final ImageView localLogo;

  public final ImageView toolbarLogo;

  public final TextView tvToolbarTitle;

  public final SearchView search;

  public final MaterialToolbar toolbar;

  public ToolbarMainBinding(MaterialToolbar rootView, ImageView localLogo,
      ImageView toolbarLogo, TextView tvToolbarTitle, SearchView search,
      MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.localLogo = localLogo;
    this.toolbarLogo = toolbarLogo;
    this.tvToolbarTitle = tvToolbarTitle;
    this.search = search;
    this.toolbar = toolbar;
  }

  @Override
  public MaterialToolbar getRoot() {
    return rootView;
  }

  /**
   * Both logos and the search view are required children. The first missing one is named in the
   * thrown exception.
   */
  public static ToolbarMainBinding bind(View rootView) {
    int id;
    // id is reassigned before every lookup, so after a break it holds the ID of the view that was
    // not found. For example, a missing title leaves id at ViewIds.tv_title even though both logos
    // were found.
    missingId: {
      id = ViewIds.iv_toolbar_jplocal_logo;
      ImageView localLogo = ViewBindings.findChildViewById(rootView, id);
      if (localLogo == null) {
        break missingId;
      }

      id = ViewIds.iv_toolbar_logo;
      ImageView toolbarLogo = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLogo == null) {
        break missingId;
      }

      id = ViewIds.tv_title;
      TextView tvToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarTitle == null) {
        break missingId;
      }

      id = ViewIds.search;
      SearchView search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      // toolbar is the root itself, so the cast can fail with ClassCastException after every child
      // lookup has already succeeded.
      MaterialToolbar toolbar = (MaterialToolbar) rootView;

      return new ToolbarMainBinding((MaterialToolbar) rootView, localLogo, toolbarLogo, tvToolbarTitle,
          search, toolbar);
    }
    // Reached only through a break, so this exception is never thrown once all four children
    // exist.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
