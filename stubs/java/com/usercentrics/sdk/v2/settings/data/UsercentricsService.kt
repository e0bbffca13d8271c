// Stand-in for the Usercentrics SDK (not served here): a data-processing service and a consent category, as the settings document lists them.
package com.usercentrics.sdk.v2.settings.data

data class UsercentricsService(
    val templateId: String,
    val dataProcessor: String,
    val categorySlug: String,
    val isEssential: Boolean = false,
    val version: String = "1",
    val adminSettingsId: Int = 0,
    val subConsents: List<String> = emptyList(),
)

data class UsercentricsCategory(
    val categorySlug: String,
    val label: String,
    val description: String = "",
    val isEssential: Boolean = false,
)
