/*
 * Decides whether the GDPR consent layer is shown by testing reasons in order and returning at the
 * first that applies. Whether consent is present and when to reshow both rest on the consents
 * timestamp in device storage. The EU scope and the resurface period come from the settings. Null
 * settings mean the rule is not EU-only and the period is zero.
 */
package app.initialview

import app.article2.Timestamp
import app.gdpr.GdprSettings
import app.logger.Logger
import app.storage.DeviceStorage
import app.ui.InitialViewLayer

internal class GdprInitialViewResolver(
    private val logger: Logger,
    private val deviceStorage: DeviceStorage
) : GdprInitialViewPolicy {
    override fun resolveInitialView(options: GDPRInitialViewOptions): InitialViewLayer {
        val isGdprAppliesOnlyForEu = options.gdprOptions?.appliesOnlyInEu ?: false
        val daysToResurface = options.gdprOptions?.resurfaceAfterDays ?: 0
        val consentMissing = isConsentMissing()

        // When GDPR is not EU-only the location always counts as valid, so the check below reduces
        // to "EU-only and outside the EU".
        val isGeolocationValid = if (isGdprAppliesOnlyForEu) {
            options.isInEU
        } else {
            true
        }

        val sharedOptions = options.sharedInitialViewOptions

        // Always show CMP when Manual Resurface is triggered
        if (sharedOptions.isManualResurface) {
            logger.log("SHOW_CMP cause: The 'Manual Resurface option' on Admin Interface was triggered")
            return InitialViewLayer.FIRST_LAYER
        }

        // No reason to show the CMP when geolocation is not valid
        if (isGdprAppliesOnlyForEu && !isGeolocationValid) {
            return InitialViewLayer.NONE
        }

        // Always display CMP when consent is missing
        if (consentMissing) {
            logger.log("SHOW_CMP cause: [GDPR] This user has not yet provided consent")
            return InitialViewLayer.FIRST_LAYER
        }

        // Display CMP when reshow option is enabled and the reshow period expired
        if (isReshowPeriodExpired(daysToResurface, getConsentTimestamp())) {
            logger.log("SHOW_CMP cause: [GDPR] The 'Reshow GDPR CMP' option is enabled and the configured time has passed")
            return InitialViewLayer.FIRST_LAYER
        }

        // Display CMP when settings version has changed
        if (sharedOptions.isSettingsVersionChanged) {
            logger.log("SHOW_CMP cause: Settings version has changed")
            return InitialViewLayer.FIRST_LAYER
        }

        return InitialViewLayer.NONE
    }

    /**
     * True exactly when the EU-only rule excludes this user, which is the same condition that
     * makes resolveInitialView return NONE.
     */
    override fun isGdprConsentPending(gdprSettings: GdprSettings?, isInEu: Boolean): Boolean {
        return (gdprSettings?.appliesOnlyInEu ?: false) && !isInEu
    }

    override fun isConsentMissing(): Boolean {
        return getConsentTimestamp() == null
    }

    private fun getConsentTimestamp(): Long? {
        return deviceStorage.consentsTimestamp()
    }

    private fun isReshowPeriodExpired(daysToResurface: Int, timestamp: Long?): Boolean {
        // A zero period turns reshow off. Example: with a 30-day period, the layer is reshown only
        // once the current time is strictly after the stored timestamp plus 30 days.
        if (daysToResurface == 0 || timestamp == null) return false

        val nextUiResurfaceTimestamp = Timestamp(timestamp).plusDays(daysToResurface)
        return Timestamp().compareWith(nextUiResurfaceTimestamp) > 0
    }
}
