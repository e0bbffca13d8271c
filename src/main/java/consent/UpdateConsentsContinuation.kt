/*
 * Applies consent results to the manager's feature settings in one suspend pass, then notifies
 * observers. The marketing category result drives two settings and four service template IDs drive
 * one each, with every result converted to a tri-state first.
 */
package consent

import app.actions.toTriState
import com.usercentrics.sdk.v2.settings.data.UsercentricsService
import dk.jp.common.JPLog
import kotlinx.coroutines.CoroutineScope

/** Updates the stored consent states from the given consents and then informs the observers that they have been updated. */
internal class UpdateConsentsContinuation(
    private val consentInput: Pair<List<*>, List<UsercentricsService>>,
    private val consentManager: UsercentricsConsentManager,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Only the first list goes to the per-service lookups; the category update gets the whole
        // pair.
        val consentDisclosures = consentInput.first

        // One marketing result sets both banner ads and external web content, so these two change
        // together here.
        val isMarketingConsent = consentManager.updateConsentData("marketing", consentInput)
        consentManager.setConsentDependentBannerAds(isMarketingConsent.toTriState())
        consentManager.setExternalWebContent(isMarketingConsent.toTriState())

        // Each template ID is looked up against the same disclosures list.
        val templateRycTeqVoOiZmConsent = consentManager.applyServiceConsents("rycTeqVoOiZm", consentDisclosures)
        consentManager.setFirebaseAnalytics(templateRycTeqVoOiZmConsent.toTriState())
        val templateUNl9XGnZCConsent = consentManager.applyServiceConsents("uNl9XGnZC", consentDisclosures)
        consentManager.setFirebasePerformance(templateUNl9XGnZCConsent.toTriState())
        val template2rhWushajConsent = consentManager.applyServiceConsents("2rhWushaj", consentDisclosures)
        consentManager.setGemiusCookies(template2rhWushajConsent.toTriState())
        val template1QS3Ube6cConsent = consentManager.applyServiceConsents("1QS3Ube6c", consentDisclosures)
        consentManager.setSendingTrackingInfoToSnowplow(template1QS3Ube6cConsent.toTriState())

        JPLog.debug(
            tag = "UsercentricsElraTro",
            message = "updateUserConsentsAndInformObserversForConsentsHaveBeenUpdated() before " +
                "informObserversForConsentsHaveBeenUpdated()",
        )
        // Runs after all six setters, so observers see the complete updated state; the debug logs
        // bracket this call.
        consentManager.notifyConsentsUpdated()
        JPLog.debug(
            tag = "UsercentricsElraTro",
            message = "updateUserConsentsAndInformObserversForConsentsHaveBeenUpdated() after " +
                "informObserversForConsentsHaveBeenUpdated()",
        )
    }
}
