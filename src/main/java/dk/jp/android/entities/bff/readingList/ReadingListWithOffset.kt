/*
 * Serializable page of reading-list items, carrying the current offset and a nullable next offset.
 */
package dk.jp.android.entities.bff.readingList

import kotlinx.serialization.Serializable

@Serializable
data class ReadingListWithOffset(
    val offsetCurrent: Int,
    val offsetNext: Int?,
    val readingListItems: List<ReadingListItem>
)
