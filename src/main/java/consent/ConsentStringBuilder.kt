/*
 * Appends a readable consent report to a shared text reference and resumes a waiting coroutine
 * with the finished string. The report lists the manager's six feature flags first, then the CMP
 * categories, then the CMP services, then the SDK's consent records. Categories and services are
 * each sorted by category slug, and consents keep the order the SDK returns them in. Because the
 * text lives in a Ref.ObjectRef, whatever it held before build runs stays as the report's prefix,
 * and the caller holding the same reference sees every append.
 */
package consent

import com.usercentrics.sdk.Usercentrics
import dk.jp.common.JPLog
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation

internal class ConsentStringBuilder(
    private val continuation: CancellableContinuation<String>,
    private val text: Ref.ObjectRef<String>,
    private val manager: UsercentricsConsentManager,
) {
    @Suppress("CognitiveComplexMethod")
    fun build() {
        val presenter = Usercentrics.instance
        // Each step builds a new string and stores it back, so text.element always holds the
        // report up to that point.
        text.element = "${text.element}\n\nConsent status:"
        val bannerAds = manager.isConsentDependentBannerAdsEnabled()
        text.element = "${text.element}\nisConsentDependentBannerAdsEnabled(): $bannerAds"
        val externalWebContent = manager.isExternalWebContentEnabled()
        text.element = "${text.element}\nisExternalWebContentEnabled(): $externalWebContent"
        val gemiusCookies = manager.isGemiusCookiesEnabled()
        text.element = "${text.element}\nisGemiusCookiesEnabled(): $gemiusCookies"
        val firebaseAnalytics = manager.isFirebaseAnalyticsEnabled()
        text.element = "${text.element}\nisFirebaseAnalyticsEnabled(): $firebaseAnalytics"
        val firebasePerformance = manager.isFirebasePerformanceEnabled()
        text.element = "${text.element}\nisFirebasePerformanceEnabled(): $firebasePerformance"
        val snowplowTracking = manager.isSendingTrackingInfoToSnowplowEnabled()
        text.element = "${text.element}\nisSendingTrackingInfoToSnowplowEnabled(): $snowplowTracking"
        // A section heading is added only at index 0, so an empty list adds no heading; with no
        // categories, the report goes straight from the flags to the services.
        presenter.getCMPData().categories.sortedWith(CategorySlugComparator()).forEachIndexed { index, category ->
            if (index == 0) text.element = "${text.element}\n\nCMP Categories:"
            val categorySlug = category.categorySlug
            val description = category.description
            val isEssential = category.isEssential
            val label = category.label
            text.element =
                "${text.element}\ncategorySlug=$categorySlug, description=$description, isEssential=$isEssential, label=$label"
        }
        // Services are sorted by category slug, not by template id, so services of one category
        // sit together; sortedWith is stable, so services with equal slugs keep the SDK's order.
        presenter.getCMPData().services.sortedWith(ServiceSlugComparator()).forEachIndexed { index, service ->
            if (index == 0) text.element = "${text.element}\n\nCMP Services:"
            val categorySlug = service.categorySlug
            val templateId = service.templateId
            val subConsents = service.subConsents
            val adminSettingsId = service.adminSettingsId
            val dataProcessor = service.dataProcessor
            text.element =
                "${text.element}\ncategorySlug=$categorySlug, templateId=$templateId, subConsents=$subConsents, adminSettingsId=$adminSettingsId, dataProcessor=$dataProcessor ..."
        }
        // Consents are listed unsorted, in whatever order getConsents returns them.
        presenter.getConsents().forEachIndexed { index, consent ->
            if (index == 0) text.element = "${text.element}\n\nConsents:"
            val templateId = consent.templateId
            val status = consent.status
            val type = consent.type
            val dataProcessor = consent.dataProcessor
            val version = consent.version
            text.element =
                "${text.element}\ntemplateId=$templateId, status=$status, type=$type, dataProcessor=$dataProcessor, version=$version"
        }
        // Resumption comes only after all sections are appended; nothing in build catches
        // exceptions, so a throw above goes to the launching coroutine and skips this step.
        continuation.resumeWith(Result.success(text.element))
        JPLog.debug("UsercentricsElraTro", "getGDPRConsentString() done")
    }
}
