/*
 * Binds a podcast list-item layout to typed references for its guideline, its cover and state
 * images, and its currently-played, date, duration and title text views. bind looks the views up
 * one at a time in a fixed order and records each id before searching. On the first miss it jumps
 * to a throw that names that id. The ConstraintLayout root is exposed twice, as rootView and as
 * container, and the binding only holds references without setting any view content.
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

public final class PodcastItemBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final Guideline centerGuideline;

  /**
   * Same object as rootView, not a child view.
   */
  public final ConstraintLayout container;

  public final AppCompatImageView ivPodcastImage;

  public final AppCompatImageView podcastState;

  public final TextView currentlyPlayed;

  public final TextView date;

  public final TextView duration;

  public final TextView title;

  public PodcastItemBinding(ConstraintLayout rootView,
      Guideline centerGuideline, ConstraintLayout container,
      AppCompatImageView podcastImage, AppCompatImageView podcastState,
      TextView currentlyPlayed, TextView date, TextView duration,
      TextView title) {
    this.rootView = rootView;
    this.centerGuideline = centerGuideline;
    this.container = container;
    this.ivPodcastImage = podcastImage;
    this.podcastState = podcastState;
    this.currentlyPlayed = currentlyPlayed;
    this.date = date;
    this.duration = duration;
    this.title = title;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static PodcastItemBinding bind(View rootView) {
    int id;
    missingId: {
      id = ViewIds.center_guideline;
      // Checked first, so a missing guideline is reported even if later views are also missing.
      Guideline centerGuideline = ViewBindings.findChildViewById(rootView, id);
      if (centerGuideline == null) {
        break missingId;
      }

      // This cast runs only after center_guideline was found; a root that is not a
      // ConstraintLayout then fails here with ClassCastException.
      ConstraintLayout container = (ConstraintLayout) rootView;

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

      id = ViewIds.tv_currently_played;
      TextView currentlyPlayed = ViewBindings.findChildViewById(rootView, id);
      if (currentlyPlayed == null) {
        break missingId;
      }

      id = ViewIds.tv_date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = ViewIds.tv_duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = ViewIds.tv_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // All seven lookups succeeded by this point, so no field of the returned binding is null.
      return new PodcastItemBinding((ConstraintLayout) rootView, centerGuideline, container,
          podcastImage, podcastState, currentlyPlayed, date, duration, title);
    }
    // For example, when tv_date is missing, id still holds ViewIds.tv_date and its resource name
    // ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
