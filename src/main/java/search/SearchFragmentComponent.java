/*
 * Declares an injection entry point that takes a SearchFragment to fill in.
 */
package search;

import dk.jp.android.features.search.SearchFragment;

public interface SearchFragmentComponent {

    void inject(SearchFragment searchFragment);

}
