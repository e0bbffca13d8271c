/*
 * Binds the fullscreen image screen. inflate builds the layout and passes its root to bind. bind
 * looks up a BigImageView for the image and an ImageFilterView for the close control, then casts
 * the root to ConstraintLayout. The image is checked before the close button, and whichever is
 * missing first is the id reported, so a binding always holds both children.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.piasy.biv.view.BigImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutResources;
import app.res.ViewIds;

public final class ImageViewBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final BigImageView fullscreenImage;

    @NonNull
    public final ImageFilterView closeButton;

    public ImageViewBinding(@NonNull final ConstraintLayout rootView, @NonNull final BigImageView fullscreenImage, @NonNull final ImageFilterView closeButton) {
        this.rootView = rootView;
        this.fullscreenImage = fullscreenImage;
        this.closeButton = closeButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageViewBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        // attachToRoot is false so that the returned view is the layout root that bind expects;
        // when the caller asks for attachment, it happens afterwards and requires a non-null
        // parent.
        final View root = inflater.inflate(LayoutResources.fragment_image_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageViewBinding bind(@NonNull final View rootView) {

        // On a missing child view, id holds the id that could not be found.
        final int id;
        missingId:
        {
            // The generic return type of findChildViewById is inferred from this declaration, so a
            // view of another class under img_fullscreen fails with ClassCastException here.
            final BigImageView fullscreenImage = ViewBindings.findChildViewById(rootView, ViewIds.img_fullscreen);
            if (fullscreenImage != null) {
                final ImageFilterView closeButton = ViewBindings.findChildViewById(rootView, ViewIds.iv_close);
                if (closeButton != null) {
                    // The root cast comes only after both children are found.
                    return new ImageViewBinding((ConstraintLayout) rootView, fullscreenImage, closeButton);
                }
                id = ViewIds.iv_close;
                break missingId;
            }
            // Reached when the image itself is missing; the close button is then not searched at
            // all.
            id = ViewIds.img_fullscreen;
        }
        // The resource name, not the raw integer, goes into the message, so the failing layout id
        // is readable in a crash report.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
