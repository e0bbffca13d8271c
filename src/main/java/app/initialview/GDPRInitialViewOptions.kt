/*
 * Holds the GDPR settings, the EU location flag and the shared options for one decision.
 */
package app.initialview

import app.gdpr.GdprSettings

internal data class GDPRInitialViewOptions(
    val gdprOptions: GdprSettings?,
    val isInEU: Boolean,
    val sharedInitialViewOptions: SharedInitialViewOptions
)
