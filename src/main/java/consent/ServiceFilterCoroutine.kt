/*
 * Picks the services whose categorySlug equals serviceId and gathers their templateIds into a set.
 * It passes that set, together with the consent list, to applyConsentChanges.
 */
package consent

import com.usercentrics.sdk.v2.settings.data.UsercentricsService
import kotlinx.coroutines.CoroutineScope

/**
 * Applies the consent changes for the services matching [serviceId]; returns false if none match.
 */
class ServiceFilterCoroutine(
    private val input: Pair<List<*>, List<UsercentricsService>>,
    private val manager: UsercentricsConsentManager,
    private val serviceId: String,
) {
    suspend fun invoke(scope: CoroutineScope): Any {
        val consents = input.first
        val services = input.second
        val filtered =
            services.filter { service -> service.categorySlug == serviceId }
        // When no category matches, it returns false without calling the manager.
        if (filtered.isEmpty()) return false
        // Missing templateIds are dropped and duplicates merged, so "a", null, "a" gives {"a"}. If
        // every match lacks one, an empty set is still passed on.
        val set =
            filtered.mapNotNull { service -> service.templateId }.toSet()
        return manager.applyConsentChanges(set, consents)
    }
}
