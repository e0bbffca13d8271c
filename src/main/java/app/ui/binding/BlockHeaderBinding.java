/*
 * Binds a block header layout. There is no inflate method, so callers supply an already inflated
 * root. bind requires an underline view and a header text view beneath the root, and it reuses the
 * root as the header layout. The first missing id is reported by name in a NullPointerException.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;

public final class BlockHeaderBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final View underline;

    /**
     * Holds the same object as rootView, because bind passes the cast root for both.
     */
    @NonNull
    public final ConstraintLayout headerLayout;

    @NonNull
    public final TextView headerText;

    public BlockHeaderBinding(
        @NonNull final ConstraintLayout rootView,
        @NonNull final View underline,
        @NonNull final ConstraintLayout headerLayout,
        @NonNull final TextView headerText
    ) {
        this.rootView = rootView;
        this.underline = underline;
        this.headerLayout = headerLayout;
        this.headerText = headerText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BlockHeaderBinding bind(@NonNull final View rootView) {

        // On a missing child view, id holds the id that could not be found.
        final int id;
        missingId:
        {
            // Looked up first, so when both children are missing, the underline id is the one
            // reported.
            final View underline = ViewBindings.findChildViewById(rootView, ViewIds.block_header_underline);
            if (underline != null) {
                // The cast comes after the underline lookup, so a missing underline is reported
                // even when the root is not a ConstraintLayout. With the underline present, a
                // wrong root type throws ClassCastException before the header text is searched.
                final ConstraintLayout castView = (ConstraintLayout) rootView;
                final TextView headerText = ViewBindings.findChildViewById(rootView, ViewIds.tv_header_text);
                if (headerText != null) {
                    return new BlockHeaderBinding(castView, underline, castView, headerText);
                }
                id = ViewIds.tv_header_text;
                break missingId;
            }
            id = ViewIds.block_header_underline;
        }
        // Converts the recorded id into its resource name. For example, a missing header text
        // produces a message ending in the tv_header_text entry.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
