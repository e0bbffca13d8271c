/*
 * Bundles the CCPA settings, the framework label and the shared options for one initial-view
 * decision.
 */
package app.initialview

import com.usercentrics.sdk.v2.settings.data.CCPASettings

internal data class CCPAInitialViewOptions(
    val ccpaOptions: CCPASettings?,
    val framework: String?,
    val sharedInitialViewOptions: SharedInitialViewOptions
)
