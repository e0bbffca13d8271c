package consent

import dk.jp.common.JPLog
import kotlinx.coroutines.CoroutineScope

/** Updates the stored consent states from the given consents and then informs the observers that they have been updated. */
internal class UpdateConsentsContinuation(
    private val consentInput: Pair<List<*>, *>,
    private val consentManager: UsercentricsConsentManager,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val consentDisclosures = consentInput.first

        // The marketing result drives two separate stores, banner ads and external web content, so
        // both always get the same tri-state value.
        val isMarketingConsent = consentManager.updateConsentData("marketing", consentInput)
        consentManager.storeConsentDependentBannerAds(isMarketingConsent.toTriState())
        consentManager.storeExternalWebContent(isMarketingConsent.toTriState())

        // Each template id is checked against the same disclosures list and its result is stored
        // in that template's own slot. Adding a template needs a new pair of calls here.
        val templateRycTeqVoOiZmConsent = consentManager.saveServiceConsents("rycTeqVoOiZm", consentDisclosures)
        consentManager.storeTemplateRycTeqVoOiZmConsent(templateRycTeqVoOiZmConsent.toTriState())
        val templateUNl9XGnZCConsent = consentManager.saveServiceConsents("uNl9XGnZC", consentDisclosures)
        consentManager.storeTemplateUNl9XGnZCConsent(templateUNl9XGnZCConsent.toTriState())
        val template2rhWushajConsent = consentManager.saveServiceConsents("2rhWushaj", consentDisclosures)
        consentManager.storeTemplate2rhWushajConsent(template2rhWushajConsent.toTriState())
        val template1QS3Ube6cConsent = consentManager.saveServiceConsents("1QS3Ube6c", consentDisclosures)
        consentManager.storeTemplate1QS3Ube6cConsent(template1QS3Ube6cConsent.toTriState())

        JPLog.debug(
            tag = "UsercentricsElraTro",
            message = "updateUserConsentsAndInformObserversForConsentsHaveBeenUpdated() before " +
                "informObserversForConsentsHaveBeenUpdated()",
        )
        // Observers are notified only after every store call above has run, so any observer
        // reading the stored states sees the values from this update.
        consentManager.notifyConsentsUpdated()
        JPLog.debug(
            tag = "UsercentricsElraTro",
            message = "updateUserConsentsAndInformObserversForConsentsHaveBeenUpdated() after " +
                "informObserversForConsentsHaveBeenUpdated()",
        )
    }
}
