/*
 * Abstract base that the reading-list screens talk to. Subclasses answer each action and check
 * with a ReadingListResult. Page loads go through refreshItems and reach observers only through
 * the shared readingListFlow. Because that flow lives in this base class, every caller sees the
 * same latest page whichever subclass is bound.
 */
package app.readinglist2

import app.article2.ReadingListLoadResult
import app.sync.FetchPolicy
import dk.jp.android.entities.bff.readingList.ReadingListWithOffset
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The reading list as the UI uses it, kept on the device (app.readinglist) or on the server
 * (app.readinglist3). Item ids are article ids as text.
 */
abstract class ArticleReadingListRepository {

    /** The latest page load; null until the first load starts. */
    val readingListFlow = MutableStateFlow<ReadingListLoadResult<ReadingListWithOffset>?>(null)

    abstract fun requiresNetwork(): Boolean

    abstract fun isAuthorized(): Boolean

    abstract suspend fun addToReadingList(itemId: String): ReadingListResult

    abstract suspend fun removeFromReadingList(itemId: String): ReadingListResult

    /** IS_IN_READING_LIST or IS_NOT_IN_READING_LIST, or why it could not be told. */
    abstract suspend fun fetchReadingListState(itemId: String): ReadingListResult

    abstract suspend fun isListEmpty(): ReadingListResult

    abstract suspend fun clearItems(): ReadingListResult

    /** Loads the page at offset and emits it to readingListFlow. */
    abstract suspend fun refreshItems(offset: Int, fetchPolicy: FetchPolicy)
}
