/*
 * Wraps a fixed Fragment as a function that returns it on every call.
 */
package dk.jp.android.features.drawerMenu

import androidx.fragment.app.Fragment

internal class FragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke() = fragment
}
