/*
 * Binds a job list item whose LinearLayout root also serves as jobLayout. bind needs an image view
 * and a title text view below the root, checked in that order. There is no inflate method, so
 * callers pass a view that is already inflated.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;

public final class JobItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView jobImage;

    /**
     * Same object as rootView, because bind passes the cast root twice.
     */
    @NonNull
    public final LinearLayout jobLayout;

    @NonNull
    public final TextView titleText;

    public JobItemBinding(@NonNull final LinearLayout rootView, @NonNull final ImageView jobImage, @NonNull final LinearLayout jobLayout, @NonNull final TextView titleText) {
        this.rootView = rootView;
        this.jobImage = jobImage;
        this.jobLayout = jobLayout;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static JobItemBinding bind(@NonNull final View rootView) {

        // On a missing child view, id holds the id that could not be found.
        final int id;
        missingId:
        {
            final ImageView jobImage = ViewBindings.findChildViewById(rootView, ViewIds.img_job);
            if (jobImage != null) {
                // Cast after the image lookup, so a missing image is reported before any type
                // check of the root. A non-LinearLayout root with an image present throws
                // ClassCastException here.
                final LinearLayout castView = (LinearLayout) rootView;
                final TextView titleText = ViewBindings.findChildViewById(rootView, ViewIds.tv_title);
                if (titleText != null) {
                    // The cast root fills both the rootView and jobLayout arguments.
                    return new JobItemBinding(castView, jobImage, castView, titleText);
                }
                id = ViewIds.tv_title;
                break missingId;
            }
            // Reached only when img_job was not found; tv_title is not searched in that case.
            id = ViewIds.img_job;
        }
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
