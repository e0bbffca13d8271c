/*
 * Wraps serviceId in a one-element set and passes it with the list to applyConsentChanges,
 * returning that result as is.
 */
package consent

import kotlinx.coroutines.CoroutineScope

class ServiceSetCoroutine(
    private val serviceId: String,
    private val manager: UsercentricsConsentManager,
    private val list: List<*>,
) {
    suspend fun invoke(scope: CoroutineScope): Any {
        return manager.applyConsentChanges(setOf(serviceId), list)
    }
}
