/*
 * Groups per-vendor ad identifiers, each nullable so any vendor's value can be absent.
 */
package dk.jp.android.entities.frapi.frontpage

import kotlinx.serialization.Serializable

/**
 * No defaults, so every property must be passed when constructing.
 */
@Serializable
data class Vendor(
    val adformMID: Int?,
    val rubiconZone: Int?,
    val appnexusID: Int?,
    val rubiconSiteID: Int?,
    val criteoId: Int?,
    val pubmaticAdSlot: Int?
)
