/*
 * Binds a header layout whose ConstraintLayout root doubles as its content layout. The layout must
 * contain a header text view. No inflate method exists, so callers pass an already inflated root,
 * and a missing header text yields a NullPointerException naming the id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;

public final class HeaderTextBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Same object as rootView.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final TextView headerText;

    public HeaderTextBinding(@NonNull final ConstraintLayout rootView, @NonNull final ConstraintLayout contentLayout, @NonNull final TextView headerText) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.headerText = headerText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HeaderTextBinding bind(@NonNull final View rootView) {

        // On a missing child view, id holds the id that could not be found.
        final int id;
        missingId:
        {
            // The cast runs before any lookup, so a root of another type fails with
            // ClassCastException even when the header text exists.
            final ConstraintLayout castView = (ConstraintLayout) rootView;
            // Searches below the root only, so a root that itself carries tv_header_text does not
            // satisfy the lookup.
            final TextView headerText = ViewBindings.findChildViewById(rootView, ViewIds.tv_header_text);
            if (headerText != null) {
                return new HeaderTextBinding(castView, castView, headerText);
            }
            id = ViewIds.tv_header_text;
        }
        // Reached only when the header text lookup returned null.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
