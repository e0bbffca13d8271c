/*
 * Binds the search screen. inflate builds it, and bind looks up, in order, a scroll view (id
 * empty_view), an image, a progress bar, a results list and an info text, then casts the root to
 * ConstraintLayout. The results list is a StatefullRecyclerView, and its field carries that type.
 * A missing view ends the chain with its id in a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import dk.jp.android.features.shared.StatefullRecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutResources;
import app.res.ViewIds;

public final class SearchBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Bound from the id empty_view, so the field name and the layout id differ.
     */
    @NonNull
    public final NestedScrollView scrollView;

    /**
     * Bound from the id imageView3.
     */
    @NonNull
    public final ImageView emptyImage;

    /**
     * Bound from the id progress.
     */
    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final StatefullRecyclerView searchResults;

    @NonNull
    public final TextView infoText;

    public SearchBinding(
        @NonNull final ConstraintLayout rootView,
        @NonNull final NestedScrollView scrollView,
        @NonNull final ImageView emptyImage,
        @NonNull final ProgressBar progressBar,
        @NonNull final StatefullRecyclerView searchResults,
        @NonNull final TextView infoText
    ) {
        this.rootView = rootView;
        this.scrollView = scrollView;
        this.emptyImage = emptyImage;
        this.progressBar = progressBar;
        this.searchResults = searchResults;
        this.infoText = infoText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        // attachToRoot false returns the layout root for bind; attaching, if requested, needs a
        // non-null parent.
        final View root = inflater.inflate(LayoutResources.fragment_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchBinding bind(@NonNull final View rootView) {

        // On a missing child view, id holds the id that could not be found.
        final int id;
        missingId:
        {
            // findChildViewById infers its type from the declaration, so a view under empty_view
            // that is not a NestedScrollView throws ClassCastException here.
            final NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, ViewIds.empty_view);
            if (scrollView != null) {
                final ImageView emptyImage = ViewBindings.findChildViewById(rootView, ViewIds.imageView3);
                if (emptyImage != null) {
                    final ProgressBar progressBar = ViewBindings.findChildViewById(rootView, ViewIds.progress);
                    if (progressBar != null) {
                        // This view must be a StatefullRecyclerView; a plain RecyclerView under
                        // rec_search_results would fail the implicit cast.
                        final StatefullRecyclerView searchResults = ViewBindings.findChildViewById(rootView, ViewIds.rec_search_results);
                        if (searchResults != null) {
                            final TextView infoText = ViewBindings.findChildViewById(rootView, ViewIds.tv_info);
                            if (infoText != null) {
                                // The cast to ConstraintLayout runs only after all five children
                                // are found.
                                return new SearchBinding((ConstraintLayout) rootView, scrollView, emptyImage, progressBar, searchResults, infoText);
                            }
                            // Example: with the first four views present and tv_info absent, this
                            // id is reported.
                            id = ViewIds.tv_info;
                            break missingId;
                        }
                        id = ViewIds.rec_search_results;
                        break missingId;
                    }
                    id = ViewIds.progress;
                    break missingId;
                }
                id = ViewIds.imageView3;
                break missingId;
            }
            id = ViewIds.empty_view;
        }
        // getResourceName turns the recorded id into its full resource name; an id the resources
        // do not know throws Resources.NotFoundException instead.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
