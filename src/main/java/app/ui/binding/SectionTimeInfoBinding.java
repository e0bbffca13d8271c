/*
 * Binds a ConstraintLayout that holds a LinearLayoutCompat and six TextViews. Only bind is
 * offered, so the tree must already be inflated. bind resolves the seven children by id in a fixed
 * order and builds the binding only when all are found. The first missing id ends it with a
 * NullPointerException carrying the id's resource name. The fields are final and set once, so a
 * binding stays tied to the views it was built from.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;

/** @noinspection ALL*/
public final class SectionTimeInfoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayoutCompat llSectionTimeInfo;

  @NonNull
  public final TextView lockedArticleIndicator;

  @NonNull
  public final TextView tvSearchTitle;

  @NonNull
  public final TextView tvSectionDelimiter;

  @NonNull
  public final TextView tvSectionName;

  @NonNull
  public final TextView tvTeaser;

  @NonNull
  public final TextView tvTimestamp;

  public SectionTimeInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat llSectionTimeInfo, @NonNull TextView lockedArticleIndicator,
      @NonNull TextView tvSearchTitle, @NonNull TextView tvSectionDelimiter,
      @NonNull TextView tvSectionName, @NonNull TextView tvTeaser, @NonNull TextView tvTimestamp) {
    this.rootView = rootView;
    this.llSectionTimeInfo = llSectionTimeInfo;
    this.lockedArticleIndicator = lockedArticleIndicator;
    this.tvSearchTitle = tvSearchTitle;
    this.tvSectionDelimiter = tvSectionDelimiter;
    this.tvSectionName = tvSectionName;
    this.tvTeaser = tvTeaser;
    this.tvTimestamp = tvTimestamp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionTimeInfoBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = ViewIds.ll_section_time_info;
      // The container is looked up by id like the TextViews. Finding it does not mean its children
      // were found, so each TextView is checked separately.
      LinearLayoutCompat llSectionTimeInfo = ViewBindings.findChildViewById(rootView, id);
      if (llSectionTimeInfo == null) {
        break missingId;
      }

      id = ViewIds.locked_article_indicator;
      TextView lockedArticleIndicator = ViewBindings.findChildViewById(rootView, id);
      if (lockedArticleIndicator == null) {
        break missingId;
      }

      id = ViewIds.tv_search_title;
      TextView tvSearchTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchTitle == null) {
        break missingId;
      }

      id = ViewIds.tv_section_delimiter;
      TextView tvSectionDelimiter = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionDelimiter == null) {
        break missingId;
      }

      id = ViewIds.tv_section_name;
      TextView tvSectionName = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionName == null) {
        break missingId;
      }

      id = ViewIds.tv_teaser;
      // tv_teaser is also looked up by PublicationInfoBinding. The search covers only rootView's
      // descendants, so one layout's view is picked up by the other binding only if one tree
      // contains both.
      TextView tvTeaser = ViewBindings.findChildViewById(rootView, id);
      if (tvTeaser == null) {
        break missingId;
      }

      id = ViewIds.tv_timestamp;
      TextView tvTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (tvTimestamp == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; a root that is not a ConstraintLayout
      // throws ClassCastException here.
      return new SectionTimeInfoBinding((ConstraintLayout) rootView, llSectionTimeInfo,
          lockedArticleIndicator, tvSearchTitle, tvSectionDelimiter, tvSectionName, tvTeaser,
          tvTimestamp);
    }
    // For example, a tree lacking tv_timestamp but holding the others breaks out at the last
    // check, and the message names the tv_timestamp resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
