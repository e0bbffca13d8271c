/*
 * Binds the service page. inflate builds it, and bind fetches a content layout, a nested
 * empty-content view, a progress bar, a scroll view and a text view, in that order, then casts the
 * root. The nested view is passed to BottomSheetContentBinding.bind, and the resulting sub-binding
 * is stored, so its children are reached through constraintEmptyContent. The first missing view is
 * named in a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutResources;
import app.res.ViewIds;

public final class ServicePageBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Found under the id constraint_empty, so the field name and the id differ.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    /**
     * The field is named constraintEmptyContent while the constructor parameter is emptyContent;
     * both refer to the sub-binding of constraint_empty_content.
     */
    @NonNull
    public final BottomSheetContentBinding constraintEmptyContent;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final ScrollView serviceScroll;

    @NonNull
    public final TextView serviceText;

    public ServicePageBinding(
            @NonNull final ConstraintLayout rootView,
            @NonNull final ConstraintLayout contentLayout,
            @NonNull final BottomSheetContentBinding emptyContent,
            @NonNull final ProgressBar progressBar,
            @NonNull final ScrollView serviceScroll,
            @NonNull final TextView serviceText
    ) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.constraintEmptyContent = emptyContent;
        this.progressBar = progressBar;
        this.serviceScroll = serviceScroll;
        this.serviceText = serviceText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ServicePageBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Inflating without attaching returns the ConstraintLayout root for bind; a later attach
        // requires a non-null parent.
        final View root = inflater.inflate(LayoutResources.fragment_service_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ServicePageBinding bind(@NonNull final View rootView) {

        // On a missing child view, id holds the id that could not be found.
        final int id;
        missingId:
        {
            // First lookup, so constraint_empty is reported before any other missing id.
            final ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, ViewIds.constraint_empty);
            if (contentLayout != null) {
                final View emptyView = ViewBindings.findChildViewById(rootView, ViewIds.constraint_empty_content);
                if (emptyView != null) {
                    // The nested bind runs before the progress bar lookup. An exception from it
                    // propagates unchanged and skips the remaining lookups.
                    final BottomSheetContentBinding emptyContent = BottomSheetContentBinding.bind(emptyView);
                    final ProgressBar progressBar = ViewBindings.findChildViewById(rootView, ViewIds.progressBar);
                    if (progressBar != null) {
                        final ScrollView serviceScroll = ViewBindings.findChildViewById(rootView, ViewIds.scrollview_service_page);
                        if (serviceScroll != null) {
                            final TextView serviceText = ViewBindings.findChildViewById(rootView, ViewIds.textview_service_page);
                            if (serviceText != null) {
                                // The root cast happens only after all children are found and the
                                // nested binding is built.
                                return new ServicePageBinding((ConstraintLayout) rootView, contentLayout, emptyContent, progressBar, serviceScroll, serviceText);
                            }
                            id = ViewIds.textview_service_page;
                            break missingId;
                        }
                        id = ViewIds.scrollview_service_page;
                        break missingId;
                    }
                    id = ViewIds.progressBar;
                    break missingId;
                }
                id = ViewIds.constraint_empty_content;
                break missingId;
            }
            // Only a missing constraint_empty leaves the block through this path.
            id = ViewIds.constraint_empty;
        }
        // Reports the recorded id by its resource name rather than its integer value.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
