package consent

import kotlinx.coroutines.CoroutineScope
import java.lang.ref.WeakReference

class WeakRefCoroutine(
    private val manager: UsercentricsConsentManager,
    private val weakRef: WeakReference<*>,
) {
    suspend fun invoke(scope: CoroutineScope) {
        // The manager gets only the weak reference, so its referent can still be collected.
        manager.showFirstLayerStatic(weakRef)
    }
}
