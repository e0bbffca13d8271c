/*
 * Bundles consent settings with a services list and a separately supplied count.
 */
package app.consent

import com.usercentrics.sdk.v2.settings.data.UsercentricsSettings

internal data class NewSettingsData(
    val data: UsercentricsSettings,
    val services: List<*>,
    val servicesCount: Int,
)
