/*
 * Asks the reading-list DAO of the Room database whether it contains the given key. Returns null
 * when the database is absent or the query throws, and logs the exception. Otherwise it returns
 * the DAO's answer.
 */
package app.article2

import dk.jp.android.features.roomStorage.JPRoomDatabase
import dk.jp.common.JPLog
import kotlinx.coroutines.CoroutineScope

class RoomLookupContinuation(
	private val database: JPRoomDatabase?,
	private val key: String,
	private val repository: ArticleRepository
) : suspend (CoroutineScope) -> Boolean? {

	override suspend fun invoke(scope: CoroutineScope): Boolean? {
		var found: Boolean? = null
		if (database != null) {
			try {
				found = database.articleInReadingListDao().contains(key)
			} catch (e: Exception) {
				JPLog.logException(repository.crashlytics, repository.logTag, e.fillInStackTrace(), "")
			}
		}
		return found
	}
}
