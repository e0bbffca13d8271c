/*
 * Holds optional feature flags that kotlinx.serialization can read and write.
 */
package com.usercentrics.sdk.v2.settings.data

import kotlinx.serialization.Serializable

/**
 * Each flag defaults to null, so a missing key still decodes, and null stays distinct from an
 * explicit false.
 */
@Serializable
data class UsercentricsFeatures(
    val onPremises: Boolean? = null,
    val optinReport: Boolean? = null,
    val tagloggerReport: Boolean? = null,
    val duplicateSetting: Boolean? = null,
    val settingsAppV2: Boolean? = null,
    val poweredBy: Boolean? = null,
    val tcf2AdvancedSettings: Boolean? = null,
    val batchCopy: Boolean? = null,
    val customCss: Boolean? = null,
)
