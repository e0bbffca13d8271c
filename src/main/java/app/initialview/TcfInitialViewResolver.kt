package app.initialview

import app.article2.Timestamp
import app.logger.Logger
import app.storage.DeviceStorage
import app.ui.InitialViewLayer

/**
 * Picks the TCF initial layer. A quiet policy upgrade must be checked before the generic
 * settings-version rule, or that rule would always show the CMP.
 */
internal class TcfInitialViewResolver(
    private val logger: Logger,
    private val deviceStorage: DeviceStorage
) : TcfInitialViewPolicy {
    override fun resolveInitialView(options: TCFInitialViewOptions): InitialViewLayer {
        // Only a stored TC string at policy version 2 with settings at version 4 counts; other
        // pairs do not.
        val isPolicyUpgrade = options.storedTcStringPolicyVersion == 2
                && options.settingsTCFPolicyVersion == 4
        val areVendorsAndPurposesUnchanged =
            !options.resurfacePurposeChanged && !options.resurfaceVendorAdded

        val sharedOptions = options.sharedInitialViewOptions

        // Always show CMP when Manual Resurface is triggered
        if (sharedOptions.isManualResurface) {
            logger.log("SHOW_CMP cause: The 'Manual Resurface option' on Admin Interface was triggered")
            return InitialViewLayer.FIRST_LAYER
        }

        // Do not show the CMP when the vendors and purposes are unchanged,
        // and a TC String Policy version upgrade was made
        if (isPolicyUpgrade && sharedOptions.isSettingsVersionChanged && areVendorsAndPurposesUnchanged) {
            return InitialViewLayer.NONE
        }

        // Shows the CMP when the settings version is changed
        if (sharedOptions.isSettingsVersionChanged) {
            logger.log("SHOW_CMP cause: Settings version has changed")
            return InitialViewLayer.FIRST_LAYER
        }

        // Display CMP when there is no GDPR consent action performed
        if (options.noGDPRConsentActionPerformed) {
            logger.log("SHOW_CMP cause: [TCF] This user has not yet provided consent (not even on GDPR services)")
            return InitialViewLayer.FIRST_LAYER
        }

        // Show the CMP when the purposes or declared legal bases changed
        if (options.resurfacePurposeChanged) {
            logger.log("SHOW_CMP cause: [TCF] The 'Resurface UI' option is enabled and selected vendors include undisclosed or changes in their declared Legal Basis")
            return InitialViewLayer.FIRST_LAYER
        }

        // Show the CMP when a new vendor is added to the list
        if (options.resurfaceVendorAdded) {
            logger.log("SHOW_CMP cause: [TCF] The 'Resurface UI' option is enabled and a new vendor was added from the GVL")
            return InitialViewLayer.FIRST_LAYER
        }

        // Show the CMP when the re-surface period is expired
        if (isResurfaceIntervalElapsed(options.resurfacePeriodEnded, getConsentTimestamp())) {
            logger.log("SHOW_CMP cause: [TCF] The 'Resurface UI' option is enabled configured time has passed")
            return InitialViewLayer.FIRST_LAYER
        }

        // Show the CMP when the ATP list is changed
        if (options.resurfaceATPChanged) {
            logger.log("SHOW_CMP cause: [TCF] The 'Resurface ATP list' option is enabled and Ad Technology Providers changed")
            return InitialViewLayer.FIRST_LAYER
        }

        return InitialViewLayer.NONE
    }

    /**
     * Negates the flag; no other state is involved.
     */
    override fun isNotFlagged(isFlagged: Boolean): Boolean = !isFlagged

    private fun getConsentTimestamp(): Long? {
        return deviceStorage.consentsTimestamp()
    }

    /**
     * Needs both the period-ended flag and a stored consent timestamp. The CMP shows once 390 or
     * more days have passed, so day 389 is false and day 390 is true.
     */
    private fun isResurfaceIntervalElapsed(
        isResurfacePeriodEnded: Boolean,
        timestamp: Long?
    ): Boolean {
        if (isResurfacePeriodEnded && timestamp != null) {
            val lastConsentTimestamp = Timestamp(timestamp)
            val nowTimestamp = Timestamp()
            return nowTimestamp.diffInDays(lastConsentTimestamp) >= 390
        }

        return false
    }
}
