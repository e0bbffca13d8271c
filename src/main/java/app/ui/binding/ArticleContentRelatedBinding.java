/*
 * Binds the related-articles block. bind checks divider4, lin_related_articles and textView4 in
 * that order and uses the root itself as the container. The first absent child ends it with a
 * NullPointerException naming that id. Unlike the other bindings here it has no nullness
 * annotations, though bind never passes null to the constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;

/**
 * Binds the related articles block; rootView and relatedArticlesContainer are the same
 * LinearLayout.
 */
public final class ArticleContentRelatedBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final View divider;

  public final LinearLayout relatedArticles;

  public final LinearLayout relatedArticlesContainer;

  public final TextView relatedArticlesTitle;

  public ArticleContentRelatedBinding(LinearLayout rootView, View divider,
      LinearLayout relatedArticles,
      LinearLayout relatedArticlesContainer,
      TextView relatedArticlesTitle) {
    this.rootView = rootView;
    this.divider = divider;
    this.relatedArticles = relatedArticles;
    this.relatedArticlesContainer = relatedArticlesContainer;
    this.relatedArticlesTitle = relatedArticlesTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The divider is typed as plain View, so any view type under divider4 is accepted.
   */
  public static ArticleContentRelatedBinding bind(View rootView) {
    int id;
    missingId: {
      // The root cast comes after the first two lookups, so for a root that is not a LinearLayout
      // a missing divider4 or lin_related_articles is still reported first.
      id = ViewIds.divider4;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ViewIds.lin_related_articles;
      // A view under lin_related_articles that is not a LinearLayout throws ClassCastException
      // here rather than reaching the missing-id path.
      LinearLayout relatedArticles = ViewBindings.findChildViewById(rootView, id);
      if (relatedArticles == null) {
        break missingId;
      }

      // The container is the root itself and needs no lookup, so it never sets id or reaches the
      // missing-view path.
      LinearLayout relatedArticlesContainer = (LinearLayout) rootView;

      // textView4 is bound as the section title; a missing view is reported under that id name.
      id = ViewIds.textView4;
      TextView relatedArticlesTitle = ViewBindings.findChildViewById(rootView, id);
      if (relatedArticlesTitle == null) {
        break missingId;
      }

      return new ArticleContentRelatedBinding((LinearLayout) rootView, divider, relatedArticles,
          relatedArticlesContainer, relatedArticlesTitle);
    }
    // Here id can only hold divider4, lin_related_articles or textView4.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
