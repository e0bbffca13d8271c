/*
 * Bundles loaded settings, services, localization, active variant and user location for the
 * banner.
 */
package app.banner

import com.usercentrics.sdk.v2.location.data.UsercentricsLocation
import com.usercentrics.sdk.v2.settings.data.UsercentricsSettings
import com.usercentrics.sdk.v2.translation.data.LegalBasisLocalization
import variants.ConsentVariant

data class UsercentricsCMPData(val settings: UsercentricsSettings,
                               val services: List<UsercentricsService>,
                               val mivaNia: LegalBasisLocalization,
                               val activeVariant: ConsentVariant,
                               val userLocation: UsercentricsLocation) {
    /**
     * Computed once at construction from settings.e(); a null result becomes an empty list, so
     * callers need no null check.
     */
    val settingsServices = settings.e() ?: emptyList()
}
