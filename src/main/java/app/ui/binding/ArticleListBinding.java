/*
 * Holds typed references to the views of the article-list layout so callers can reach them without
 * repeated id lookups. inflate builds LayoutResources.fragment_article_list and hands its root to
 * bind. bind looks up each required child in a fixed order, then either returns a binding with
 * every field set or throws naming the first id it could not find. The nested empty-state block is
 * stored as its own BottomSheetContentBinding rather than as a raw view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutResources;
import app.res.ViewIds;

public final class ArticleListBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final RecyclerView articleList;

  public final ConstraintLayout constraintEmpty;

  /**
   * Built by BottomSheetContentBinding.bind from the view found under constraint_empty_content, so
   * any exception thrown there propagates out of bind.
   */
  public final BottomSheetContentBinding constraintEmptyContent;

  public final ProgressBar progressBar;

  public final SwipeRefreshLayout swipeContainer;

  public ArticleListBinding(ConstraintLayout rootView,
      RecyclerView articleList, ConstraintLayout constraintEmpty,
      BottomSheetContentBinding emptyContent, ProgressBar progressBar,
      SwipeRefreshLayout swipeContainer) {
    this.rootView = rootView;
    this.articleList = articleList;
    this.constraintEmpty = constraintEmpty;
    this.constraintEmptyContent = emptyContent;
    this.progressBar = progressBar;
    this.swipeContainer = swipeContainer;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ArticleListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attaching, so parent still supplies layout
    // parameters but the returned root is the layout's own root rather than parent; parent must be
    // non-null when attachToParent is true, or addView fails.
    View root = inflater.inflate(LayoutResources.fragment_article_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ArticleListBinding bind(View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the missing view;
    // lookups run in this fixed order and the first absent one ends the block.
    missingId: {
      id = ViewIds.articleListRecyclerView;
      RecyclerView articleList = ViewBindings.findChildViewById(rootView, id);
      if (articleList == null) {
        break missingId;
      }

      id = ViewIds.constraint_empty;
      ConstraintLayout constraintEmpty = ViewBindings.findChildViewById(rootView, id);
      if (constraintEmpty == null) {
        break missingId;
      }

      id = ViewIds.constraint_empty_content;
      View emptyContent = ViewBindings.findChildViewById(rootView, id);
      if (emptyContent == null) {
        break missingId;
      }
      BottomSheetContentBinding binding_emptyContent = BottomSheetContentBinding.bind(emptyContent);

      id = ViewIds.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ViewIds.swipeContainer;
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ArticleListBinding((ConstraintLayout) rootView, articleList, constraintEmpty,
          binding_emptyContent, progressBar, swipeContainer);
    }
    // Reached only via break. For example, if progressBar is absent, id still equals
    // ViewIds.progressBar and the message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
