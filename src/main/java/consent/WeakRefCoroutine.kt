/*
 * Asks the manager to show the first consent layer for the weakly referenced object. The object is
 * cast unchecked to a Context reference.
 */
package consent

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import java.lang.ref.WeakReference

class WeakRefCoroutine(
    private val manager: UsercentricsConsentManager,
    private val weakRef: WeakReference<*>,
) {
    @Suppress("UNCHECKED_CAST")
    suspend fun invoke(scope: CoroutineScope) {
        manager.showFirstLayer(weakRef as WeakReference<Context>)
    }
}
