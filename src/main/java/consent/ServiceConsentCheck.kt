/*
 * Returns true only if the service set is non-empty and, for every id, the first consent with that
 * template id has status true; a missing consent counts as false.
 */
package consent

import com.usercentrics.sdk.UsercentricsServiceConsent

internal class ServiceConsentCheck(
    private val services: Set<String>,
    private val consents: List<UsercentricsServiceConsent>,
) {
    suspend fun check(): Boolean =
        services.isEmpty().not() && services.all { service ->
            consents.firstOrNull { it.templateId == service }?.status == true
        }
}
