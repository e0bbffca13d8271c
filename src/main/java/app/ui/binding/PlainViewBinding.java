/*
 * Wraps any view without checking its type or children. bind stores the given root in both fields,
 * so view and rootView are always the same object.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PlainViewBinding implements ViewBinding {
    @NonNull
    public final View rootView;

    @NonNull
    public final View view;

    public PlainViewBinding(@NonNull final View rootView, @NonNull final View view) {
        this.rootView = rootView;
        this.view = view;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static PlainViewBinding bind(@NonNull final View rootView) {
        // @NonNull is not enforced at run time, so a null argument is rejected here with the
        // parameter name.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new PlainViewBinding(rootView, rootView);
    }
}
