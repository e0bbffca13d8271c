/*
 * Keeps a device-local reading list in a private SharedPreferences store named "reading_list",
 * mapping a normalized article key to the time it was added in milliseconds. Writes use commit()
 * and turn its success flag into a ReadingListResult. Lookups normalize both stored keys and the
 * queried id through extractArticleIdOrDesktop(true), so different id forms can match.
 * refreshItems pushes a loading state and then the loaded result into the inherited
 * readingListFlow. Construction reads the store once and starts a background refresh.
 */
package app.readinglist

import android.content.Context
import android.content.SharedPreferences
import app.actions.getActivityScope
import app.actions.logTag
import app.actions.extractArticleIdOrDesktop
import app.article2.ReadingListLoadResult
import app.readinglist2.ArticleReadingListRepository
import app.readinglist2.ReadingListResult
import app.sync.ArticleRepository
import app.sync.FetchPolicy
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.android.app.JpApplication
import dk.jp.android.entities.bff.readingList.ReadingListItem
import dk.jp.android.entities.bff.readingList.ReadingListWithOffset
import dk.jp.android.entities.frapi.frontpage.article.FRAPIArticle
import dk.jp.common.JPLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReadingListRepository(
    private val dataRepository: ArticleRepository,
) : ArticleReadingListRepository() {

    /**
     * Looked up from the application on every access rather than held.
     */
    private val context: Context
        get() = JpApplication.applicationContext

    init {
        // The returned map is not kept; the store is only read once here.
        getAllEntries()
        // Runs off the constructing thread, loading from offset 0 with online fetch and fallback.
        JpApplication.applicationContext.getActivityScope().launch(Dispatchers.Default) {
            refreshItems(0, FetchPolicy.ONLINE_WITH_FALLBACK)
        }
    }

    override suspend fun addToReadingList(itemId: String) = coroutineScope {
        // The value is the current time as text; adding an existing id overwrites its timestamp,
        // and commit() writes synchronously, reporting success.
        val commited = getSharedPreferencesStore().edit()
            .putString(itemId.extractArticleIdOrDesktop(true), System.currentTimeMillis().toString())
            .commit()
        return@coroutineScope if (commited) ReadingListResult.ADDED else ReadingListResult.FAILED
    }

    override suspend fun clearItems() = coroutineScope {
        // Removes every entry in one synchronous commit.
        val result = getSharedPreferencesStore().edit().clear().commit()
        return@coroutineScope if (result) ReadingListResult.CLEARED else ReadingListResult.FAILED
    }

    /**
     * The list is local, so it is always authorized and never needs network.
     */
    override fun isAuthorized(): Boolean = true

    override fun requiresNetwork(): Boolean = false

    override suspend fun fetchReadingListState(itemId: String): ReadingListResult {
        // Both sides are normalized, so a stored key and a query in different forms that yield the
        // same id count as a match.
        val containsItem = getAllEntries().keys.map { it.extractArticleIdOrDesktop(true) }.contains(itemId.extractArticleIdOrDesktop(true))

        return if (containsItem) ReadingListResult.IS_IN_READING_LIST else ReadingListResult.IS_NOT_IN_READING_LIST
    }

    override suspend fun isListEmpty(): ReadingListResult {
        // Counts raw keys, so entries that readStoredItems would skip still make the list
        // non-empty.
        val contains = getAllEntries().keys.isEmpty()

        return if (contains) ReadingListResult.IS_EMPTY else ReadingListResult.IS_NOT_EMPTY
    }

    override suspend fun removeFromReadingList(itemId: String): ReadingListResult = coroutineScope {
        val sharedPreferences = getSharedPreferencesStore()
        // Tries the exact key first, else the first stored key whose normalized form equals the
        // normalized itemId.
        val keyToBeRemoved: String? = if (!sharedPreferences.contains(itemId)) {
            sharedPreferences.all.keys.firstOrNull { it.extractArticleIdOrDesktop(true) == itemId.extractArticleIdOrDesktop(true) }
        } else itemId
        val committed = sharedPreferences.edit().remove(keyToBeRemoved).commit()
        return@coroutineScope if (committed) ReadingListResult.REMOVED else ReadingListResult.FAILED
    }

    override suspend fun refreshItems(offset: Int, fetchPolicy: FetchPolicy) {
        withContext(Dispatchers.Default) {
            try {
                // Loading is emitted first so collectors can show progress; any exception here is
                // logged and dropped.
                readingListFlow.emit(ReadingListLoadResult.loading(null))
                val itemsResults = withContext(Dispatchers.IO) {
                    fetchReadingList(fetchPolicy)
                }
                readingListFlow.emit(itemsResults)
            } catch (e: Exception) {
                JPLog.logException(Firebase.crashlytics, logTag(), e)
            }
        }
    }

    private suspend fun fetchReadingList(fetchPolicy: FetchPolicy): ReadingListLoadResult<ReadingListWithOffset> =
        coroutineScope {
            // Read outside the try, so a failure here reaches the catch in refreshItems instead of
            // becoming a failure result.
            val storedItems = readStoredItems()
            try {
                val items = withContext(coroutineContext) {
                    // The set removes duplicates when several keys normalize to the same id.
                    val idsArray = storedItems.map { it.first }.toSet()
                    // Results that are not FRAPIArticle are discarded.
                    val pages: List<FRAPIArticle> = dataRepository.getArticles(idsArray, fetchPolicy).filterIsInstance<FRAPIArticle>()
                    pages.map { page ->
                        val item = storedItems.firstOrNull { it.first == page.id }
                        item?.let { ReadingListItem(page, it.second) }
                    }
                }
                val results = ReadingListWithOffset(0, null, items.filterNotNull())
                ReadingListLoadResult.success(results)
            } catch (error: Exception) {
                JPLog.logException(Firebase.crashlytics, logTag(), error)
                // Returned rather than thrown, so refreshItems emits it to the flow.
                ReadingListLoadResult.failure(error)
            }
        }

    // Entries are stored as page id -> time added in millis.
    private fun readStoredItems(): List<Pair<Int, Long>> {
        val entries: Map<String, String> = getAllEntries()
        val items: List<Pair<Int, Long>> = entries
            .mapNotNull { entry ->
                val id = entry.key.extractArticleIdOrDesktop(true)?.toIntOrNull()
                val timestamp = entry.value.toLongOrNull()
                if (id != null && timestamp != null) {
                    id to timestamp
                } else null
            }
        return items
    }

    private fun getAllEntries(): Map<String, String> =
        getSharedPreferencesStore().all.mapValues { "${it.value}" }

    private fun getSharedPreferencesStore(): SharedPreferences =
        context.getSharedPreferences("reading_list", Context.MODE_PRIVATE)
}
