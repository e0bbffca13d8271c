/*
 * Binds the podcast list screen. inflate builds it and hands the root to bind, which requires a
 * RecyclerView with id rw_podcast beneath a ConstraintLayout root. If the list is missing, bind
 * throws a NullPointerException with the id's resource name; otherwise the binding holds the root
 * and the list.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutResources;
import app.res.ViewIds;

public final class PodcastListBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView podcastList;

    public PodcastListBinding(@NonNull final ConstraintLayout rootView, @NonNull final RecyclerView podcastList) {
        this.rootView = rootView;
        this.podcastList = podcastList;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PodcastListBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        // attachToRoot false makes inflate return the ConstraintLayout root instead of the parent;
        // attaching, if requested, follows and requires a non-null parent.
        final View root = inflater.inflate(LayoutResources.fragment_podcast_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PodcastListBinding bind(@NonNull final View rootView) {

        // On a missing child view, id holds the id that could not be found.
        final int id;
        missingId:
        {
            // The only required child; the search does not include the root view itself.
            final RecyclerView podcastList = ViewBindings.findChildViewById(rootView, ViewIds.rw_podcast);
            if (podcastList != null) {
                // Cast after the lookup, so a missing list is reported even when the root has
                // another type.
                return new PodcastListBinding((ConstraintLayout) rootView, podcastList);
            }
            id = ViewIds.rw_podcast;
        }
        // Only a missing rw_podcast reaches this point.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
