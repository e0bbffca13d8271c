package app.consent3

import dk.jp.common.JPLog
import app.actions.logTag
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import remoteconfig.FirebaseServices

/**
 * Class responsible for managing syncing all in-app configurations defined in Firebase Remote Config.
 */
class RemoteConfigSync(private val firebaseProvider: FirebaseServices,
                       private val inAppUpdateManager: UpdateInfoChecker,
                       private val statusMessageHandler: InfoMessageRepository,
                       private val subscriptionMatrix: SubscriptionMatrixRepository,
                       private val consentWallReplacementHandler: ConsentWallReplacer)
{
    /**
     * After 20 seconds the fetch is cancelled and checkForUpdate returns false.
     */
    private val timeout = 20.seconds

    /**
     * Fetches the latest remote configuration and then refreshes all in-app management classes.
     */
    fun refreshAll()
    {
        CoroutineScope(EmptyCoroutineContext).launch(Dispatchers.IO) {
            // This suspends until fetchAndActivate finishes or times out, so the refreshes below
            // read freshly activated values when the fetch succeeds.
            checkForUpdate()
            // These calls run whether the fetch succeeded or not; on failure they reread the
            // values already active.
            inAppUpdateManager.refreshUpdateInfo()
            statusMessageHandler.fetchInfoMessage()
            subscriptionMatrix.fetchSubscriptionMatrixUrl()
            // Each refresh launches its own coroutine and returns at once, so they run in parallel
            // and this block ends before they finish.
            consentWallReplacementHandler.refreshCookieWall()
        }
    }

    /**
     * Starts an asynchronous operation to fetch the latest configuration data from the in-app config server.
     * If the operation succeeds, the configuration data received from the in-app config server replaces
     * the configuration data currently used by the app. Returns false if the operation fails or times out.
     */
    suspend fun checkForUpdate(): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                // withTimeout throws TimeoutCancellationException, an Exception, so the catch
                // below turns a timeout into false.
                withTimeout(timeout) {
                    val remoteConfigFetch =
                        firebaseProvider.remoteConfig.fetchAndActivate().await()
                    // fetchAndActivate yields false when the fetched values were already active,
                    // so false can also mean no change.
                    remoteConfigFetch
                }
            } catch (ex: Exception) {
                JPLog.d(logTag(), "Failed to fetch update information: $ex")
                false
            }
        }
    }
}
