/*
 * Sets a SearchFragment's tracking field to the given TrackingManager by direct field assignment.
 */
package search;

import dk.jp.android.features.search.SearchFragment;

import app.actions.TrackingManager;

public abstract class SearchFragmentBindings {

    public static void bindFragment(SearchFragment searchFragment, TrackingManager trackingManager) {

        searchFragment.tracking = trackingManager;

    }

}
