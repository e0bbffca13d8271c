/*
 * Binds the reading list screen. The layout holds a list inside a swipe refresh container, a
 * progress bar, and two ConstraintLayouts—an empty layout and a no-access layout—each with nested
 * content bound through BottomSheetContentBinding. bind looks up seven views in order, building
 * each nested sub-binding as soon as its root is found. The first missing view ends the chain with
 * a NullPointerException naming its id, while an exception thrown by a nested bind propagates
 * unchanged.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutResources;
import app.res.ViewIds;

public final class ReadingListBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout emptyLayout;

    /**
     * Sub-binding built from the constraint_empty_content view; that layout's own children are
     * reached through this object.
     */
    @NonNull
    public final BottomSheetContentBinding emptyContent;

    @NonNull
    public final ConstraintLayout noAccessLayout;

    /**
     * Sub-binding for the constraint_no_access_content view, built the same way as emptyContent.
     */
    @NonNull
    public final BottomSheetContentBinding noAccessContent;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RecyclerView readingList;

    @NonNull
    public final SwipeRefreshLayout swipeContainer;

    public ReadingListBinding(
        @NonNull final ConstraintLayout rootView,
        @NonNull final ConstraintLayout emptyLayout,
        @NonNull final BottomSheetContentBinding emptyContent,
        @NonNull final ConstraintLayout noAccessLayout,
        @NonNull final BottomSheetContentBinding noAccessContent,
        @NonNull final ProgressBar progressBar, @NonNull final RecyclerView readingList,
        @NonNull final SwipeRefreshLayout swipeContainer
    ) {
        this.rootView = rootView;
        this.emptyLayout = emptyLayout;
        this.emptyContent = emptyContent;
        this.noAccessLayout = noAccessLayout;
        this.noAccessContent = noAccessContent;
        this.progressBar = progressBar;
        this.readingList = readingList;
        this.swipeContainer = swipeContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ReadingListBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Inflating without attaching hands bind the ConstraintLayout root. When attachToParent is
        // true, parent must be non-null for addView.
        final View root = inflater.inflate(LayoutResources.fragment_reading_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ReadingListBinding bind(@NonNull final View rootView) {

        // On a missing child view, id holds the id that could not be found.
        final int id;
        missingId:
        {
            // First in the chain, so if several views are missing, constraint_empty is reported
            // before the others.
            final ConstraintLayout emptyLayout = ViewBindings.findChildViewById(rootView, ViewIds.constraint_empty);
            if (emptyLayout != null) {
                final View emptyContentRoot = ViewBindings.findChildViewById(rootView, ViewIds.constraint_empty_content);
                if (emptyContentRoot != null) {
                    // The nested bind runs before any no-access lookup. A failure inside it
                    // therefore surfaces before a later missing id could be reported, and the
                    // remaining lookups are skipped.
                    final BottomSheetContentBinding emptyContent = BottomSheetContentBinding.bind(emptyContentRoot);
                    final ConstraintLayout noAccessLayout = ViewBindings.findChildViewById(rootView, ViewIds.constraint_no_access);
                    if (noAccessLayout != null) {
                        final View noAccessContentRoot = ViewBindings.findChildViewById(rootView, ViewIds.constraint_no_access_content);
                        if (noAccessContentRoot != null) {
                            // Same ordering as the empty content: this nested bind runs before the
                            // progress bar, list and container are searched.
                            final BottomSheetContentBinding noAccessContent = BottomSheetContentBinding.bind(noAccessContentRoot);
                            final ProgressBar progressBar = ViewBindings.findChildViewById(rootView, ViewIds.progressBar);
                            if (progressBar != null) {
                                final RecyclerView readingList = ViewBindings.findChildViewById(rootView, ViewIds.rec_reading_list);
                                if (readingList != null) {
                                    final SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, ViewIds.swipeContainer);
                                    if (swipeContainer != null) {
                                        // The root is cast only after all seven lookups and both
                                        // nested binds succeed.
                                        return new ReadingListBinding((ConstraintLayout) rootView, emptyLayout, emptyContent, noAccessLayout, noAccessContent, progressBar, readingList, swipeContainer);
                                    }
                                    id = ViewIds.swipeContainer;
                                    break missingId;
                                }
                                id = ViewIds.rec_reading_list;
                                break missingId;
                            }
                            id = ViewIds.progressBar;
                            break missingId;
                        }
                        id = ViewIds.constraint_no_access_content;
                        break missingId;
                    }
                    id = ViewIds.constraint_no_access;
                    break missingId;
                }
                id = ViewIds.constraint_empty_content;
                break missingId;
            }
            // Reached only when the first lookup fails; nothing else is searched in that case.
            id = ViewIds.constraint_empty;
        }
        // Builds the message from the resource name of whichever id was recorded in the block
        // above.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
