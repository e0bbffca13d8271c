/*
 * Gives typed access to a wrapper layout whose ConstraintLayout root serves as both rootView and
 * contentLayout. bind requires one header text view below that root. The caller inflates the
 * layout first, since there is no inflate method here.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;

public final class HeaderTextWrapperBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Refers to the root view itself, not to a separate child.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final TextView headerText;

    public HeaderTextWrapperBinding(@NonNull final ConstraintLayout rootView, @NonNull final ConstraintLayout contentLayout, @NonNull final TextView headerText) {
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
    public static HeaderTextWrapperBinding bind(@NonNull final View rootView) {

        // On a missing child view, id holds the id that could not be found.
        final int id;
        missingId:
        {
            // Cast first: a root that is not a ConstraintLayout throws ClassCastException before
            // the header text is looked up.
            final ConstraintLayout castView = (ConstraintLayout) rootView;
            // The search covers the root's descendants only.
            final TextView headerText = ViewBindings.findChildViewById(rootView, ViewIds.tv_header_text);
            if (headerText != null) {
                return new HeaderTextWrapperBinding(castView, castView, headerText);
            }
            id = ViewIds.tv_header_text;
        }
        // Only a null header text reaches this point, so the id is always tv_header_text.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
