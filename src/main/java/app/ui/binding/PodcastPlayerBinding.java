/*
 * Binds the podcast-player layout, a ConstraintLayout root, to its center guideline, cover image,
 * play-state image and show text view. bind searches for them in that order, keeping the current
 * id in id, and throws naming the first one not found. On success it casts the root and returns a
 * binding with every field set.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;

public final class PodcastPlayerBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  /**
   * Found under center_guideline as in PodcastItemBinding; the two layouts also share the
   * iv_podcast_image and iv_podcast_state ids.
   */
  public final Guideline centerGuideline;

  public final AppCompatImageView ivPodcastImage;

  public final AppCompatImageView podcastState;

  public final TextView tvShow;

  public PodcastPlayerBinding(ConstraintLayout rootView,
      Guideline centerGuideline, AppCompatImageView podcastImage,
      AppCompatImageView podcastState, TextView tvShow) {
    this.rootView = rootView;
    this.centerGuideline = centerGuideline;
    this.ivPodcastImage = podcastImage;
    this.podcastState = podcastState;
    this.tvShow = tvShow;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static PodcastPlayerBinding bind(View rootView) {
    int id;
    missingId: {
      id = ViewIds.center_guideline;
      Guideline centerGuideline = ViewBindings.findChildViewById(rootView, id);
      if (centerGuideline == null) {
        break missingId;
      }

      id = ViewIds.iv_podcast_image;
      AppCompatImageView podcastImage = ViewBindings.findChildViewById(rootView, id);
      if (podcastImage == null) {
        break missingId;
      }

      id = ViewIds.iv_podcast_state;
      AppCompatImageView podcastState = ViewBindings.findChildViewById(rootView, id);
      if (podcastState == null) {
        break missingId;
      }

      id = ViewIds.tv_show;
      TextView tvShow = ViewBindings.findChildViewById(rootView, id);
      if (tvShow == null) {
        break missingId;
      }

      // The root cast comes after all four lookups, so a missing child is reported before a wrong
      // root type.
      return new PodcastPlayerBinding((ConstraintLayout) rootView, centerGuideline, podcastImage,
          podcastState, tvShow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
