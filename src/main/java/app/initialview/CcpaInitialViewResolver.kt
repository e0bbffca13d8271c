/*
 * Decides whether the CCPA consent layer is shown by testing reasons in a fixed order and
 * returning at the first that applies. It reads the opt-out flag from the CCPA manager and the
 * last CCPA timestamp from device storage. It takes the settings and the shared flags from the
 * options. Each reason that shows the layer is logged, and MessageTemplates fills the framework
 * name into those messages.
 */
package app.initialview

import com.usercentrics.sdk.v2.settings.data.CCPASettings
import app.article2.Timestamp
import app.ccpa.CcpaManager
import app.logger.Logger
import app.storage.DeviceStorage
import app.ui.InitialViewLayer

internal class CcpaInitialViewResolver(
    private val logger: Logger,
    private val deviceStorage: DeviceStorage,
    private val ccpaManager: CcpaManager
) : CcpaInitialViewPolicy {
    override fun isCcpaEnabled(): Boolean = true

    override fun resetCcpa() {
        ccpaManager.reset()
    }

    override fun resolveInitialView(options: CCPAInitialViewOptions): InitialViewLayer {
        // Only an explicit false ends the check early below, while null and true fall through to
        // the first-setup and reshow checks.
        val decision = ccpaManager.getCcpaData().optedOut

        val consentPresence = deviceStorage.ccpaTimestamp()
        // A missing CCPA timestamp counts as first setup, and the same value later drives the
        // reshow check.
        val isFirstSetup = consentPresence == null

        val ccpaSettings = options.ccpaOptions
        val showOnFirstSetupEnabled = ccpaSettings?.q() ?: false

        val sharedOptions = options.sharedInitialViewOptions

        // Always show CMP when Manual Resurface is triggered
        if (sharedOptions.isManualResurface) {
            logger.log("SHOW_CMP cause: The 'Manual Resurface option' on Admin Interface was triggered")
            return InitialViewLayer.FIRST_LAYER
        }

        // Always show CMP when settings version has changed
        if (sharedOptions.isSettingsVersionChanged) {
            logger.log("SHOW_CMP cause: Settings version has changed")
            return InitialViewLayer.FIRST_LAYER
        }

        // Skip the first layer when the stored CCPA flag is explicitly false
        if (decision == false) {
            return InitialViewLayer.NONE
        }

        // CMP should be shown on the first setup if the config is enabled
        if (isFirstSetup && showOnFirstSetupEnabled) {
            logger.log(
                MessageTemplates.replaceFrameworkName(
                    "SHOW_CMP cause: [##us_framework##] The 'Show CMP on first time visit' option is enabled and it is the first initialization",
                    options.framework
                )
            )
            return InitialViewLayer.FIRST_LAYER
        }

        // Reshow the CMP when the reshow interval has elapsed
        if (hasReshowIntervalElapsed(options.ccpaOptions, consentPresence)) {
            logger.log(
                MessageTemplates.replaceFrameworkName(
                    "SHOW_CMP cause: [##us_framework##] The 'Reshow ##us_framework## CMP' configured time has passed",
                    options.framework
                )
            )
            return InitialViewLayer.FIRST_LAYER
        }

        return InitialViewLayer.NONE
    }

    private fun hasReshowIntervalElapsed(
        settings: CCPASettings?,
        lastConsentTimestamp: Long?
    ): Boolean {
        // Returns false when the settings or m() is null, or when no timestamp is stored. Example:
        // with m() at 365, a consent 400 days old gives 400 > 365, so the layer is reshown. At
        // exactly 365 days the result is false, since the comparison is strict.
        val reshowInterval = settings?.m() ?: return false
        val lastDate = lastConsentTimestamp?.let { Timestamp(it) } ?: return false
        val currentDate = Timestamp()
        val intervalExpired = currentDate.epochDays() - lastDate.epochDays() > reshowInterval
        return intervalExpired
    }
}
