/*
 * Binds the video screen. inflate builds the layout and hands the root to bind, which requires an
 * ExoPlayer AspectRatioFrameLayout container and a StyledPlayerView beneath a ConstraintLayout
 * root. The container is searched first. If either is missing, its id is named in a
 * NullPointerException; otherwise the binding holds all three views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutResources;
import app.res.ViewIds;

public final class VideoPlayerBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * The ExoPlayer frame layout found under fl_video_player_container.
     */
    @NonNull
    public final AspectRatioFrameLayout playerContainer;

    /**
     * Found under video_player.
     */
    @NonNull
    public final StyledPlayerView videoPlayer;

    public VideoPlayerBinding(
        @NonNull final ConstraintLayout rootView,
        @NonNull final AspectRatioFrameLayout playerContainer,
        @NonNull final StyledPlayerView videoPlayer
    ) {
        this.rootView = rootView;
        this.playerContainer = playerContainer;
        this.videoPlayer = videoPlayer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoPlayerBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        // attachToRoot false makes inflate return the layout root; any attach afterwards calls
        // addView on parent, which must then be non-null.
        final View root = inflater.inflate(LayoutResources.fragment_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoPlayerBinding bind(@NonNull final View rootView) {

        // On a missing child view, id holds the id that could not be found.
        final int id;
        missingId:
        {
            // The container is checked before the player view, so if both are missing, this id is
            // reported.
            final AspectRatioFrameLayout playerContainer = ViewBindings.findChildViewById(rootView, ViewIds.fl_video_player_container);
            if (playerContainer != null) {
                final StyledPlayerView videoPlayer = ViewBindings.findChildViewById(rootView, ViewIds.video_player);
                if (videoPlayer != null) {
                    // The root is cast only once both children exist, so a missing child is
                    // reported even when the root type is wrong.
                    return new VideoPlayerBinding((ConstraintLayout) rootView, playerContainer, videoPlayer);
                }
                // Reached when the container exists but video_player does not.
                id = ViewIds.video_player;
                break missingId;
            }
            id = ViewIds.fl_video_player_container;
        }
        // Turns the recorded id into its full resource name for the exception text.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
