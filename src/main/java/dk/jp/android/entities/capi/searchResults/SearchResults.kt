/*
 * Models one page of search results decoded by kotlinx.serialization: paging links, counts, date
 * bounds and matched documents.
 */
package dk.jp.android.entities.capi.searchResults

import kotlinx.serialization.Serializable

/**
 * Every field except searchDocs has a default, which is used when its key is absent.
 */
@Serializable
data class SearchResults(
	val fromDate: String? = null,
	val next: String? = null,
	val offset: Int = 0,
	val previous: String? = null,
	val numFound: Int = 0,
	val toDate: String? = null,
	val query: String = "",
	val rows: Int = 0,
	val locked: String? = null,
	val searchDocs: List<SearchDocsItem>?
)
