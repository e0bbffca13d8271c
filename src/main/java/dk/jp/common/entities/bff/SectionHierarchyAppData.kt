/*
 * Carries one section's id, title and url, any of which may be null.
 */
package dk.jp.common.entities.bff

import kotlinx.serialization.Serializable

@Serializable
data class SectionHierarchyAppData(
    val sectionId: Int?,
    val title: String?,
    val url: String?
)
