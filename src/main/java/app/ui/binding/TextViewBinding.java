/*
 * Wraps a layout that is a single TextView. bind checks for null, casts the root, and stores it as
 * both rootView and the placeholder field, so the two always refer to the same object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TextViewBinding implements ViewBinding {
    @NonNull
    public final TextView rootView;

    @NonNull
    public final TextView tvUnsupportedContentPlaceholder;

    public TextViewBinding(@NonNull final TextView rootView, @NonNull final TextView text) {
        this.rootView = rootView;
        this.tvUnsupportedContentPlaceholder = text;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static TextViewBinding bind(@NonNull final View rootView) {
        // The @NonNull annotation is not checked at run time, so a null root is rejected here with
        // the parameter name.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException when the root is not a TextView.
        final TextView castView = (TextView) rootView;

        return new TextViewBinding(castView, castView);
    }
}
