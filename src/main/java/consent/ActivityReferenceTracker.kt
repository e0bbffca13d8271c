/*
 * Passes the held activity to the manager's showFirstLayer, wrapped in a weak reference rather
 * than held strongly.
 */
package consent

import android.app.Activity
import java.lang.ref.WeakReference

internal class ActivityReferenceTracker(
    private val manager: UsercentricsConsentManager,
    private val activity: Activity,
) {
    suspend fun track() {
        manager.showFirstLayer(WeakReference(activity))
    }
}
