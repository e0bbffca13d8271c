/*
 * Gives typed access to the main activity layout's views. inflate reads
 * LayoutResources.activity_main and hands the root to bind. bind looks up each required child by
 * id, delegates the two pop-up includes and the toolbar include to their own binding classes, and
 * passes everything to the constructor. A missing child ends bind with a NullPointerException
 * naming the id, so every field of a built binding is non-null. Callers use getRoot() as the
 * content view and read the public final fields, which never change after construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.res.LayoutResources;
import app.res.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Typed references for activity_main. The root is a DrawerLayout, and three included layouts get
 * their own bindings.
 */
public final class ActivityArticleListBinding implements ViewBinding {
  /**
   * The inflated DrawerLayout; bind passes the same object for drawerLayout, so both fields refer
   * to one view.
   */
  @NonNull
  public final DrawerLayout rootView;

  /**
   * Holds the binding built from the article_reading_list_added_include view.
   */
  @NonNull
  public final PopUpBinding2 readingListAddedNotification;

  /**
   * Holds the binding built from the view found under article_reading_list_pop_up_remove_include.
   */
  @NonNull
  public final PopUpBinding newArticleNotification;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final View dividerBrand;

  @NonNull
  public final View dividerBrandStatusMessage;

  /**
   * Same object as rootView, since bind uses the root as the drawer.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FragmentContainerView drawerMenuFragment;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final FragmentContainerView mediaplayerFragmentContainer;

  /**
   * Typed as the Material BottomNavigationView, so the view at navigation_bottom must be that
   * class or a subclass.
   */
  @NonNull
  public final BottomNavigationView navigationBottom;

  @NonNull
  public final ConstraintLayout outerConstraint;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final TextView statusMessage;

  /**
   * Found under the toolbar_constraint id, not an id named after this field.
   */
  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * Binding of the toolbar_include view, built by ToolbarMainBinding.bind.
   */
  @NonNull
  public final ToolbarMainBinding toolbarMain;

  /**
   * Looked up through app.res.R.id.uivc_embedded rather than ViewIds, so it depends on that R
   * class having the id.
   */
  @NonNull
  public final FrameLayout uivcEmbedded;

  /**
   * Stores each argument unchanged. Parameter names follow the layout ids while field names
   * differ: toolbarConstraint becomes appBarLayout, toolbarInclude becomes toolbarMain, and the
   * remove pop-up include becomes newArticleNotification.
   */
  public ActivityArticleListBinding(@NonNull DrawerLayout rootView,
      @NonNull PopUpBinding2 articleReadingListAdded,
      @NonNull PopUpBinding includeArticleReadingListPopUpIncludeRemove,
      @NonNull CoordinatorLayout coordinator, @NonNull View dividerBrand,
      @NonNull View dividerBrandStatusMessage, @NonNull DrawerLayout drawer,
      @NonNull FragmentContainerView drawerMenuFragment,
      @NonNull FragmentContainerView fragmentContainer,
      @NonNull FragmentContainerView mediaplayerFragmentContainer,
      @NonNull BottomNavigationView navigationBottom, @NonNull ConstraintLayout outerConstraint,
      @NonNull ProgressBar progressLoading, @NonNull TextView statusMessage,
      @NonNull AppBarLayout toolbarConstraint, @NonNull ToolbarMainBinding toolbarInclude,
      @NonNull FrameLayout uivcEmbedded) {
    this.rootView = rootView;
    this.readingListAddedNotification = articleReadingListAdded;
    this.newArticleNotification = includeArticleReadingListPopUpIncludeRemove;
    this.coordinatorLayout = coordinator;
    this.dividerBrand = dividerBrand;
    this.dividerBrandStatusMessage = dividerBrandStatusMessage;
    this.drawerLayout = drawer;
    this.drawerMenuFragment = drawerMenuFragment;
    this.fragmentContainer = fragmentContainer;
    this.mediaplayerFragmentContainer = mediaplayerFragmentContainer;
    this.navigationBottom = navigationBottom;
    this.outerConstraint = outerConstraint;
    this.progressLoading = progressLoading;
    this.statusMessage = statusMessage;
    this.appBarLayout = toolbarConstraint;
    this.toolbarMain = toolbarInclude;
    this.uivcEmbedded = uivcEmbedded;
  }

  /**
   * Returns the DrawerLayout type, so callers need no cast when setting the content view.
   */
  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityArticleListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and never attaches. The caller sets the root as content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityArticleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is false here, so the parent only supplies layout params. The view is added
    // manually below.
    View root = inflater.inflate(LayoutResources.activity_main, parent, false);
    // Precondition: parent must be non-null when attachToParent is true, since addView is then
    // called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind may throw here for a missing child or a wrong view class; a root already added to
    // parent then stays attached.
    return bind(root);
  }

  /**
   * Takes a root that is already inflated and never inflates it itself.
   */
  @NonNull
  public static ActivityArticleListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in field order, and the first missing ID ends the block.
    missingId: {
      id = ViewIds.article_reading_list_added_include;
      View articleReadingListAddedInclude = ViewBindings.findChildViewById(rootView, id);
      if (articleReadingListAddedInclude == null) {
        break missingId;
      }
      // The "added" pop-up uses PopUpBinding2, which requires a MotionLayout root with cl_pop_up
      // and iv_pop_up.
      PopUpBinding2 binArticleReadingListAdded = PopUpBinding2.bind(articleReadingListAddedInclude);

      // An exception from PopUpBinding2.bind above propagates out, so no lookup after it runs.
      id = ViewIds.article_reading_list_pop_up_remove_include;
      View articleReadingListPopUpIncludeRemove = ViewBindings.findChildViewById(rootView, id);
      if (articleReadingListPopUpIncludeRemove == null) {
        break missingId;
      }
      // The "remove" pop-up is bound with PopUpBinding, not PopUpBinding2.
      PopUpBinding includeArticleReadingListPopUpIncludeRemove = PopUpBinding.bind(articleReadingListPopUpIncludeRemove);

      id = ViewIds.coordinator;
      // findChildViewById is generic, so its result is cast at this assignment; a view with the
      // right id but the wrong class throws ClassCastException instead of reaching the missing-id
      // path.
      CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
      if (coordinator == null) {
        // Example: if the coordinator is absent, id still holds ViewIds.coordinator when the block
        // is left, so the message names the coordinator.
        break missingId;
      }

      id = ViewIds.divider_brand;
      View dividerBrand = ViewBindings.findChildViewById(rootView, id);
      if (dividerBrand == null) {
        break missingId;
      }

      id = ViewIds.divider_brand_status_message;
      View dividerBrandStatusMessage = ViewBindings.findChildViewById(rootView, id);
      if (dividerBrandStatusMessage == null) {
        break missingId;
      }

      // drawer is the root view itself, not a child lookup, so it can never be reported missing.
      // It is the same object as rootView.
      DrawerLayout drawer = (DrawerLayout) rootView;

      id = ViewIds.drawer_menu_fragment;
      FragmentContainerView drawerMenuFragment = ViewBindings.findChildViewById(rootView, id);
      if (drawerMenuFragment == null) {
        break missingId;
      }

      id = ViewIds.fragment_container;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = ViewIds.mediaplayer_fragment_container;
      FragmentContainerView mediaplayerFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (mediaplayerFragmentContainer == null) {
        break missingId;
      }

      id = ViewIds.navigation_bottom;
      BottomNavigationView navigationBottom = ViewBindings.findChildViewById(rootView, id);
      if (navigationBottom == null) {
        break missingId;
      }

      id = ViewIds.outer_constraint;
      ConstraintLayout outerConstraint = ViewBindings.findChildViewById(rootView, id);
      if (outerConstraint == null) {
        break missingId;
      }

      id = ViewIds.progress_loading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = ViewIds.status_message;
      TextView statusMessage = ViewBindings.findChildViewById(rootView, id);
      if (statusMessage == null) {
        break missingId;
      }

      id = ViewIds.toolbar_constraint;
      AppBarLayout toolbarConstraint = ViewBindings.findChildViewById(rootView, id);
      if (toolbarConstraint == null) {
        break missingId;
      }

      id = ViewIds.toolbar_include;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      // The toolbar include is bound through ToolbarMainBinding, which can throw for its own missing
      // children.
      ToolbarMainBinding binToolbarInclude = ToolbarMainBinding.bind(toolbarInclude);

      // This is the last lookup, so it can fail only after every other child has been found.
      id = app.res.R.id.uivc_embedded;
      FrameLayout uivcEmbedded = ViewBindings.findChildViewById(rootView, id);
      if (uivcEmbedded == null) {
        break missingId;
      }

      // rootView must be a DrawerLayout. The cast at the drawer step already throws first if it is
      // not.
      return new ActivityArticleListBinding((DrawerLayout) rootView, binArticleReadingListAdded,
          includeArticleReadingListPopUpIncludeRemove, coordinator, dividerBrand,
          dividerBrandStatusMessage, drawer, drawerMenuFragment, fragmentContainer,
          mediaplayerFragmentContainer, navigationBottom, outerConstraint, progressLoading,
          statusMessage, toolbarConstraint, binToolbarInclude, uivcEmbedded);
    }
    // Reports the ID left in id by the last lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    // The type is NullPointerException although nothing null was dereferenced; the message carries
    // the full resource name in package:type/entry form.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
