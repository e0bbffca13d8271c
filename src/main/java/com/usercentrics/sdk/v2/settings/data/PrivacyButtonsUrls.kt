/*
 * Serializable group of string lists, one per comparison kind: prefix, substring, equality and
 * regular expression, each with a negated form except regEx; missing lists decode as null.
 */
package com.usercentrics.sdk.v2.settings.data

import kotlinx.serialization.Serializable

@Serializable
internal data class PrivacyButtonsUrls(
    val startsWith: List<String>? = null,
    val startsNotWith: List<String>? = null,
    val contains: List<String>? = null,
    val containsNot: List<String>? = null,
    val isEqualTo: List<String>? = null,
    val isNotEqualTo: List<String>? = null,
    val regEx: List<String>? = null
)
