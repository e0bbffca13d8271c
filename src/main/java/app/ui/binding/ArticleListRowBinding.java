/*
 * Holds typed references to the views of one article list row, created by inflating the layout
 * with inflate or by wrapping an existing view with bind. inflate hands the new root to bind. bind
 * looks up each required child by id in a fixed order and turns the three included marker layouts
 * into their own nested bindings. If a view is missing it throws NullPointerException naming the
 * first missing id. The constructed object only stores the references it is given, and getRoot
 * returns the ConstraintLayout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.LayoutResources;
import app.res.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ArticleListRowBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrierBottomMarker;

  @NonNull
  public final ImageView imgThumb;

  /**
   * Nested binding for the included breaking marker layout, built by BreakingMarkerBinding.bind on
   * the included view rather than kept as a plain view reference.
   */
  @NonNull
  public final BreakingMarkerBinding includeBreakingMarker;

  @NonNull
  public final FinansMarkerBinding includeCrosspublishedMarkers;

  @NonNull
  public final LiveAnimationBinding includeLiveMarker;

  @NonNull
  public final ImageView ivImpactMarker;

  @NonNull
  public final LinearLayoutCompat llMarkers;

  @NonNull
  public final TextView lockedArticleIndicator;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView videoIndicator;

  /**
   * Assigns each argument to its field without checking it; bind calls this only after every one
   * of its lookups has returned a non-null view.
   */
  public ArticleListRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrierBottomMarker, @NonNull ImageView imgThumb,
      @NonNull BreakingMarkerBinding includeBreakingMarker,
      @NonNull FinansMarkerBinding includeCrosspublishedMarkers,
      @NonNull LiveAnimationBinding includeLiveMarker, @NonNull ImageView ivImpactMarker,
      @NonNull LinearLayoutCompat llMarkers, @NonNull TextView lockedArticleIndicator,
      @NonNull TextView tvTitle, @NonNull ImageView videoIndicator) {
    this.rootView = rootView;
    this.barrierBottomMarker = barrierBottomMarker;
    this.imgThumb = imgThumb;
    this.includeBreakingMarker = includeBreakingMarker;
    this.includeCrosspublishedMarkers = includeCrosspublishedMarkers;
    this.includeLiveMarker = includeLiveMarker;
    this.ivImpactMarker = ivImpactMarker;
    this.llMarkers = llMarkers;
    this.lockedArticleIndicator = lockedArticleIndicator;
    this.tvTitle = tvTitle;
    this.videoIndicator = videoIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and adds the view afterwards, so parent still supplies
    // the layout params while attachment follows the flag. If attachToParent is true, parent must
    // be non-null or addView throws NullPointerException.
    View root = inflater.inflate(LayoutResources.article_list_row_new_frapi_standard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleListRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is reassigned before every lookup, so when a lookup yields null and breaks out of the
    // labeled block, id still holds that view's id. For example, if img_thumb is absent, the
    // lookups stop there and the message reports img_thumb's resource name, even if later views
    // are missing too.
    missingId: {
      id = ViewIds.barrier_bottom_marker;
      Barrier barrierBottomMarker = ViewBindings.findChildViewById(rootView, id);
      if (barrierBottomMarker == null) {
        break missingId;
      }

      id = ViewIds.img_thumb;
      ImageView imgThumb = ViewBindings.findChildViewById(rootView, id);
      if (imgThumb == null) {
        break missingId;
      }

      id = ViewIds.include_breaking_marker;
      View includeBreakingMarker = ViewBindings.findChildViewById(rootView, id);
      if (includeBreakingMarker == null) {
        break missingId;
      }
      // Binding the included view can itself throw for a missing child of that layout, before the
      // remaining lookups for this row run.
      BreakingMarkerBinding binIncludeBreakingMarker = BreakingMarkerBinding.bind(includeBreakingMarker);

      id = ViewIds.include_crosspublished_markers;
      View includeCrosspublishedMarkers = ViewBindings.findChildViewById(rootView, id);
      if (includeCrosspublishedMarkers == null) {
        break missingId;
      }
      FinansMarkerBinding binIncludeCrosspublishedMarkers = FinansMarkerBinding.bind(includeCrosspublishedMarkers);

      id = ViewIds.include_live_marker;
      View includeLiveMarker = ViewBindings.findChildViewById(rootView, id);
      if (includeLiveMarker == null) {
        break missingId;
      }
      LiveAnimationBinding binIncludeLiveMarker = LiveAnimationBinding.bind(includeLiveMarker);

      id = ViewIds.iv_impact_marker;
      ImageView ivImpactMarker = ViewBindings.findChildViewById(rootView, id);
      if (ivImpactMarker == null) {
        break missingId;
      }

      id = ViewIds.ll_markers;
      LinearLayoutCompat llMarkers = ViewBindings.findChildViewById(rootView, id);
      if (llMarkers == null) {
        break missingId;
      }

      id = ViewIds.locked_article_indicator;
      TextView lockedArticleIndicator = ViewBindings.findChildViewById(rootView, id);
      if (lockedArticleIndicator == null) {
        break missingId;
      }

      id = ViewIds.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = ViewIds.video_indicator;
      ImageView videoIndicator = ViewBindings.findChildViewById(rootView, id);
      if (videoIndicator == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout; the null checks
      // above do not cover the root itself.
      return new ArticleListRowBinding((ConstraintLayout) rootView, barrierBottomMarker, imgThumb,
          binIncludeBreakingMarker, binIncludeCrosspublishedMarkers, binIncludeLiveMarker,
          ivImpactMarker, llMarkers, lockedArticleIndicator, tvTitle, videoIndicator);
    }
    // Reached only through break missingId; getResourceName turns the numeric id into its resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
