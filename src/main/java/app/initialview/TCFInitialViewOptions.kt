/*
 * Carries the TCF resurface flags, the settings and stored TC string policy versions, and the
 * shared options for one decision.
 */
package app.initialview

internal data class TCFInitialViewOptions(
    val resurfacePurposeChanged: Boolean,
    val resurfaceVendorAdded: Boolean,
    val noGDPRConsentActionPerformed: Boolean,
    val resurfacePeriodEnded: Boolean,
    val settingsTCFPolicyVersion: Int,
    val storedTcStringPolicyVersion: Int,
    val resurfaceATPChanged: Boolean,
    val sharedInitialViewOptions: SharedInitialViewOptions
)
