/*
 * Passed straight to a flow's collect, since it is a FlowCollector.
 */
package dk.jp.android.features.drawerMenu

import android.view.View
import dk.jp.jpauthmanager.entities.internal.UserAccessData
import kotlinx.coroutines.flow.FlowCollector

/** Shows the drawer header's name line only while the user is logged in. */
internal class UserAccessCollector(private val fragment: DrawerMenuFragment) : FlowCollector<UserAccessData> {
    override suspend fun emit(value: UserAccessData) {
        // A value that arrives before the header is bound, or after the view is gone, is dropped.
        fragment.headerBinding?.nameLayout?.visibility = if (value.isLoggedIn) View.VISIBLE else View.GONE
    }
}
