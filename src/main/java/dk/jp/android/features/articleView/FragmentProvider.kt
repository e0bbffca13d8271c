/*
 * Wraps a fragment as a function that returns that same fragment on every call.
 */
package dk.jp.android.features.articleView

import androidx.fragment.app.Fragment

internal class FragmentProvider(val fragment: Fragment) : () -> Fragment {
    override fun invoke() = fragment
}
