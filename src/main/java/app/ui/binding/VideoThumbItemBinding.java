/*
 * Binds a video thumbnail item with a LinearLayoutCompat root. bind requires a thumbnail image, a
 * caption text and a video indicator image, searched in that order, and casts the root only after
 * all three are found. There is no inflate method, so callers pass an inflated view. The first
 * missing id is named in a NullPointerException.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;

public final class VideoThumbItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayoutCompat rootView;

    /**
     * Filled from the constructor's thumbnail parameter, which bind takes from img_thumb.
     */
    @NonNull
    public final ImageView imgThumb;

    /**
     * Filled from captionText, found under tv_video_caption.
     */
    @NonNull
    public final TextView tvVideoCaption;

    @NonNull
    public final ImageView videoIndicator;

    public VideoThumbItemBinding(@NonNull final LinearLayoutCompat rootView, @NonNull final ImageView thumbnail, @NonNull final TextView captionText, @NonNull final ImageView videoIndicator) {
        this.rootView = rootView;
        this.imgThumb = thumbnail;
        this.tvVideoCaption = captionText;
        this.videoIndicator = videoIndicator;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoThumbItemBinding bind(@NonNull final View rootView) {

        // On a missing child view, id holds the id that could not be found.
        final int id;
        missingId:
        {
            // Lookups cover the root's children and their descendants, not the root itself.
            final ImageView thumbnail = ViewBindings.findChildViewById(rootView, ViewIds.img_thumb);
            if (thumbnail != null) {
                final TextView captionText = ViewBindings.findChildViewById(rootView, ViewIds.tv_video_caption);
                if (captionText != null) {
                    final ImageView videoIndicator = ViewBindings.findChildViewById(rootView, ViewIds.video_indicator);
                    if (videoIndicator != null) {
                        // A root that is not a LinearLayoutCompat throws ClassCastException here,
                        // but only after all three children are found.
                        return new VideoThumbItemBinding((LinearLayoutCompat) rootView, thumbnail, captionText, videoIndicator);
                    }
                    // Example: the thumbnail and caption are present but video_indicator is not,
                    // so this id is reported.
                    id = ViewIds.video_indicator;
                    break missingId;
                }
                id = ViewIds.tv_video_caption;
                break missingId;
            }
            // Reached only when img_thumb is missing; the caption and indicator are not searched
            // then.
            id = ViewIds.img_thumb;
        }
        // The message carries the resource name of whichever id was recorded in the block above.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
