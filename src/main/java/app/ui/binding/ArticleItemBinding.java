/*
 * Binds the article list row layout to typed fields. inflate builds the row and passes its root to
 * bind, which looks up five child views by id in a fixed order and then casts the root to
 * ConstraintLayout. The first id with no matching view stops the search, and bind throws with that
 * id's resource name. A binding is created only when all five children are present.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutResources;
import app.res.ViewIds;

public final class ArticleItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Guideline guideline;

    @NonNull
    public final TextView lockedIndicator;

    @NonNull
    public final TextView rank;

    @NonNull
    public final TextView publishDate;

    @NonNull
    public final TextView titleText;

    public ArticleItemBinding(@NonNull final ConstraintLayout rootView, @NonNull final Guideline guideline, @NonNull final TextView lockedIndicator, @NonNull final TextView rank, @NonNull final TextView publishDate, @NonNull final TextView titleText) {
        this.rootView = rootView;
        this.guideline = guideline;
        this.lockedIndicator = lockedIndicator;
        this.rank = rank;
        this.publishDate = publishDate;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ArticleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false returns the row root, not the parent, so bind gets the
        // ConstraintLayout. Attaching is done separately below, and that step needs a non-null
        // parent.
        View root = inflater.inflate(LayoutResources.article_list_row_new_frapi_most_read, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ArticleItemBinding bind(@NonNull final View rootView) {

        // On a missing child view, id holds the id that could not be found.
        final int id;
        // The labeled block lets each failed lookup record its id and jump to the error path.
        // Leaving the block without a return only happens when a view was missing.
        missingId:
        {
            // findChildViewById searches the root's children and their descendants, not the root
            // itself. Lookups run as guideline, locked indicator, rank, publish date, then title.
            final Guideline guideline = ViewBindings.findChildViewById(rootView, ViewIds.guideline);
            if (guideline != null) {
                final TextView lockedIndicator = ViewBindings.findChildViewById(rootView, ViewIds.locked_article_indicator);
                if (lockedIndicator != null) {
                    final TextView rank = ViewBindings.findChildViewById(rootView, ViewIds.rank);
                    if (rank != null) {
                        final TextView publishDate = ViewBindings.findChildViewById(rootView, ViewIds.tv_publish_date_relative);
                        if (publishDate != null) {
                            final TextView titleText = ViewBindings.findChildViewById(rootView, ViewIds.tv_title);
                            if (titleText != null) {
                                // The cast to ConstraintLayout happens only after all five
                                // children are found. If the root has another type, this line
                                // throws ClassCastException instead of a missing-id error.
                                return new ArticleItemBinding((ConstraintLayout) rootView, guideline, lockedIndicator, rank, publishDate, titleText);
                            }
                            // Example: if only tv_title is absent, the first four checks pass and
                            // this id is the one reported.
                            id = ViewIds.tv_title;
                            break missingId;
                        }
                        id = ViewIds.tv_publish_date_relative;
                        break missingId;
                    }
                    id = ViewIds.rank;
                    break missingId;
                }
                id = ViewIds.locked_article_indicator;
                break missingId;
            }
            id = ViewIds.guideline;
        }
        // getResourceName yields the full "package:type/entry" name for the message. It throws
        // Resources.NotFoundException if the id is unknown to the resources.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
