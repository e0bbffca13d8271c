/*
 * Serves reading-list operations for a signed-in user: it checks connectivity and access, builds a
 * request body from the auth manager, and hands off to the ArticleRepository on the IO dispatcher.
 * Each suspend operation returns a ReadingListResult, and any exception thrown along the way is
 * logged to Crashlytics and becomes FAILED. refreshItems instead publishes a ReadingListLoadResult
 * on the inherited readingListFlow, and constructing the repository starts one such refresh for
 * page 0 in the background. Access is read from the current value of the auth manager's access
 * state flow on every check, so no authorization state is kept here.
 */
package app.readinglist3

import app.actions.getActivityScope
import app.actions.logTag
import app.article2.ArticleRepository
import app.article2.ReadingListLoadResult
import app.article2.readingList
import app.auth.AuthManager
import app.readinglist2.ArticleReadingListRepository
import app.readinglist2.ReadingListResult
import app.sync.FetchPolicy
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.android.app.JpApplication
import dk.jp.common.JPLog
import dk.jp.common.NetworkConnectivityMonitor
import dk.jp.jpauthmanager.entities.internal.UserAccessData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReadingListRepository(
    val authManager: AuthManager,
    private val bffService: ArticleRepository,
) : ArticleReadingListRepository() {
    init {
        // Loads the first page as soon as the repository is created.
        JpApplication.applicationContext.getActivityScope().launch(Dispatchers.Default) {
            refreshItems(0, FetchPolicy.ONLINE_WITH_FALLBACK)
        }
    }

    override fun requiresNetwork(): Boolean = true

    override fun isAuthorized(): Boolean {
        // The cast throws if the current value is not UserAccessData. Inside the fetch methods
        // that exception is caught and becomes FAILED; direct callers of isAuthorized receive it.
        val userAccessData = authManager.getAccessStateFlow().value as UserAccessData
        return userAccessData.hasReadingListAccess
    }

    /**
     * The checks run in a fixed order: no connection gives MISSING_INTERNET_CONNECTION before
     * access is read, then missing access gives UNAUTHORIZED, then a pageId that is not a decimal
     * integer (for example "abc" or "") gives FAILED; only then is a request body built and the
     * result of loadPage returned as is.
     */
    override suspend fun addToReadingList(pageId: String): ReadingListResult {
        return withContext(Dispatchers.IO) {
            // return@withContext inside the try leaves the whole withContext block with that
            // value, so these early results never reach the catch.
            return@withContext try {
                if (!NetworkConnectivityMonitor.isConnected()) {
                    return@withContext ReadingListResult.MISSING_INTERNET_CONNECTION
                }
                if (!isAuthorized()) {
                    return@withContext ReadingListResult.UNAUTHORIZED
                }
                val page = pageId.toIntOrNull() ?: return@withContext ReadingListResult.FAILED

                val body = authManager.requestBody()
                    ?: return@withContext ReadingListResult.FAILED

                bffService.loadPage(body, page)
            } catch (e: Exception) {
                JPLog.logException(Firebase.crashlytics, logTag(), e)
                ReadingListResult.FAILED
            }
        }
    }

    /**
     * Uses the same guards in the same order as addToReadingList, and a null request body is also
     * FAILED; the result comes from loadPageOffline.
     */
    override suspend fun removeFromReadingList(pageId: String): ReadingListResult =
        withContext(Dispatchers.IO) {
            try {
                if (!NetworkConnectivityMonitor.isConnected()) {
                    return@withContext ReadingListResult.MISSING_INTERNET_CONNECTION
                }
                if (!isAuthorized()) {
                    return@withContext ReadingListResult.UNAUTHORIZED
                }
                val page = pageId.toIntOrNull() ?: return@withContext ReadingListResult.FAILED
                val body = authManager.requestBody()
                    ?: return@withContext ReadingListResult.FAILED
                bffService.loadPageOffline(body, page)
            } catch (e: Exception) {
                JPLog.logException(Firebase.crashlytics, logTag(), e)
                ReadingListResult.FAILED
            }
        }

    /**
     * Uses the same guard order, but a null request body yields UNAUTHORIZED rather than FAILED as
     * in the add and remove paths; the result comes from loadPageCached.
     */
    override suspend fun fetchReadingListState(pageId: String): ReadingListResult =
        withContext(Dispatchers.IO) {
            try {
                if (!NetworkConnectivityMonitor.isConnected()) {
                    return@withContext ReadingListResult.MISSING_INTERNET_CONNECTION
                }
                if (!isAuthorized()) {
                    return@withContext ReadingListResult.UNAUTHORIZED
                }
                val page = pageId.toIntOrNull() ?: return@withContext ReadingListResult.FAILED
                val body = authManager.requestBody()
                    ?: return@withContext ReadingListResult.UNAUTHORIZED
                bffService.loadPageCached(body, page)
            } catch (e: Exception) {
                JPLog.logException(Firebase.crashlytics, logTag(), e)
                ReadingListResult.FAILED
            }
        }

    /**
     * Takes no pageId, so there is no parse step; after the connectivity, access and request body
     * checks it returns whatever fetchAllPages returns.
     */
    override suspend fun clearItems(): ReadingListResult {
        return withContext(Dispatchers.IO) {
            return@withContext try {
                if (!NetworkConnectivityMonitor.isConnected()) {
                    return@withContext ReadingListResult.MISSING_INTERNET_CONNECTION
                }
                if (!isAuthorized()) {
                    return@withContext ReadingListResult.UNAUTHORIZED
                }

                val body = authManager.requestBody()
                    ?: return@withContext ReadingListResult.FAILED
                bffService.fetchAllPages(body)
            } catch (e: Exception) {
                JPLog.logException(Firebase.crashlytics, logTag(), e)
                ReadingListResult.FAILED
            }
        }
    }

    override suspend fun isListEmpty(): ReadingListResult {
        return withContext(Dispatchers.IO) {
            // isEmpty is a nullable Boolean: the early exits return a result directly, so only the
            // fetch outcome reaches the when below.
            val isEmpty = try {
                if (!NetworkConnectivityMonitor.isConnected()) {
                    return@withContext ReadingListResult.MISSING_INTERNET_CONNECTION
                }
                if (!isAuthorized()) {
                    return@withContext ReadingListResult.UNAUTHORIZED
                }

                val body = authManager.requestBody()
                    ?: return@withContext ReadingListResult.UNAUTHORIZED
                // The inner catch logs and yields null instead of returning, so a failing fetch
                // ends as FAILED through the else branch rather than through the outer catch.
                try {
                    // Evaluates to null when readingList or its items are null; an item list of
                    // size 0 gives true and IS_EMPTY, and size 3 gives false and IS_NOT_EMPTY.
                    bffService.fetchReadingList(body, 0).readingList?.readingListItems?.isEmpty()
                } catch (e: Exception) {
                    JPLog.logException(Firebase.crashlytics, logTag(), e, "")
                    null
                }
            } catch (e: Exception) {
                JPLog.logException(Firebase.crashlytics, logTag(), e)
                return@withContext ReadingListResult.FAILED
            }

            when (isEmpty) {
                true -> ReadingListResult.IS_EMPTY
                false -> ReadingListResult.IS_NOT_EMPTY
                else -> ReadingListResult.FAILED
            }
        }
    }

    /**
     * Unlike the other operations, this skips the connectivity check and returns nothing; when
     * access or a request body is missing it returns without emitting, so collectors of
     * readingListFlow get no value in those cases.
     */
    override suspend fun refreshItems(pageIndex: Int, policy: FetchPolicy) {
        withContext(Dispatchers.IO) {
            try {
                if (!isAuthorized()) {
                    return@withContext
                }

                val requestBody = authManager.requestBody()
                    ?: return@withContext

                // A present readingList wins over an error; when both are null, a
                // NullPointerException carrying the sync status is created so the failure still
                // has a cause.
                val r = try {
                    bffService.syncReadingList(requestBody, pageIndex, policy).let {
                        if (it.readingList != null) ReadingListLoadResult.success(it.readingList)
                        else if (it.error != null) ReadingListLoadResult.failure(it.error)
                        else ReadingListLoadResult.failure(
                            NullPointerException("readingList is null, syncResult: ${it.status}")
                                .fillInStackTrace()
                        )
                    }
                } catch (e: Exception) {
                    // Exceptions from syncReadingList become a failure value that is still
                    // emitted; only exceptions from the access check, the request body or the emit
                    // reach the outer catch, which logs them and emits nothing.
                    ReadingListLoadResult.failure(e)
                }
                readingListFlow.emit(r)

            } catch (e: Exception) {
                JPLog.logException(Firebase.crashlytics, logTag(), e)
            }
        }
    }
}
