/*
 * Loads one-time messages from Firebase Remote Config and shows them as a chain of alert dialogs
 * on an article list screen. fetchStatusMessage reads every key with the message prefix and parses
 * each value into a OneTimeDialog. It keeps dialogs that are inside their date window and not yet
 * dismissed, sorts them by priority, and passes the iterator to showDialogs. Each dialog's dismiss
 * listener records the dismissal in DialogPreferences and calls showDialogs again with the same
 * iterator. The chain stops when the iterator is empty or the activity is gone, is not an
 * ArticleListActivity, or is not in the foreground.
 */
package app.consent3

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.res.AuthFlags
import app.res.StringResources
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.crashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.get
import dk.jp.android.entities.remoteConfig.OneTimeDialog
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.common.JPLog
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import remoteconfig.FirebaseServices
import app.cache.CacheHolder
import app.cache.CacheStateReady
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import app.actions.logTag
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class OneTimeDialogManager(
    private val serializationInterface: CacheHolder,
    private val firebaseProvider: FirebaseServices,
    private val fetchRemoteConfigData: RemoteConfigSync,
) {

    private val crashlytics: FirebaseCrashlytics = Firebase.crashlytics
    private val dialogPreferences = DialogPreferences()

    /**
     * used to avoid trigger multiple fetchStatusMessage
     */
    companion object {
        // This flag is shared by every instance. It is cleared after each run and also in the
        // exception handler.
        private val fetchInProgress: AtomicBoolean = AtomicBoolean(false)
    }

    /**
     * Both bounds must parse, and both are exclusive. A missing or malformed start or end
     * therefore hides the dialog.
     */
    private fun isWithinDateRange(dialog: OneTimeDialog): Boolean {
        val today = Date()

        val startDate = parseDate(dialog.start)
        val hasStarted = startDate?.before(today) ?: false

        val endDate = parseDate(dialog.end)
        val hasNotEnded = endDate?.after(today) ?: false

        return hasStarted && hasNotEnded
    }

    private suspend fun showDialogs(
        dialogIterator: Iterator<OneTimeDialog>,
        activity: WeakReference<AppCompatActivity>
    ): Unit = withContext(Dispatchers.Default) {
        // Each call takes exactly one element, so the shared iterator moves forward by one dialog
        // per call.
        if (!dialogIterator.hasNext()) return@withContext // last element processed

        // The element is taken before the activity checks. If those checks fail, this dialog is
        // skipped without being marked dismissed, so a later fetch can show it again.
        val dialog = dialogIterator.next()
        val safeActivity = (activity.get() as? ArticleListActivity) ?: return@withContext
        // A null foreground value is treated the same as not being in the foreground.
        if (safeActivity.foregroundState.value != true) return@withContext

        withContext(Dispatchers.Main) {
            // Dialog views must be built and shown on the main thread. The dismiss listener
            // uses a new coroutine scope to continue the chain.
            AlertDialog.Builder(safeActivity)
                .setTitle(dialog.title)
                .setMessage(dialog.body)
                .setPositiveButton(safeActivity.getString(StringResources.okay_button), null)
                .setCancelable(false)
                .setOnDismissListener { onDialogDismissed(CoroutineScope(Dispatchers.Default), dialog, dialogIterator, activity) }
                .show()
        }
    }

    private fun onDialogDismissed(
        scope: CoroutineScope,
        dialog: OneTimeDialog,
        dialogIterator: Iterator<OneTimeDialog>,
        activity: WeakReference<AppCompatActivity>
    ) {
        // The dismissal is saved before the next dialog is shown, so later fetches filter this
        // dialog out.
        dialogPreferences.dismissDialog(dialog.uuid)
        scope.launch(Dispatchers.Default) { showDialogs(dialogIterator, activity) }
    }

    /**
     * fetch and display messages that has been defined in firebase
     */
    suspend fun fetchStatusMessage(activity: WeakReference<AppCompatActivity>): Job {
        // coroutineScope suspends until the launched job completes. The returned Job has therefore
        // already finished.
        return coroutineScope {
            launch(
                context = Dispatchers.IO +
                    CoroutineExceptionHandler { _, exception ->
                        JPLog.logException(crashlytics, logTag(), exception, "fetch failed: ")
                        fetchInProgress.set(false)
                    }
            ) {
                // If another fetch holds the flag, this job does nothing.
                if (!fetchInProgress.get()) { // trigger fetch only once
                    fetchInProgress.set(true)
                    try {
                        // Dialogs are read only when checkForUpdate returns true.
                        if (fetchRemoteConfigData.checkForUpdate()) {
                            val remoteConfig = firebaseProvider.remoteConfig
                            // The sequence is lazy, but sorting makes it read every entry first.
                            // The comparator puts higher priority first, so priorities 1, 5 and 3
                            // are shown as 5, 3, 1.
                            remoteConfig.getKeysByPrefix("one_time_message")
                                .asSequence()
                                .filterNot(::isPrivacyPolicyKey)
                                .map { key -> getRemoteConfigString(remoteConfig, key) }
                                .mapNotNull { dialogString -> parseDialog(dialogString) }
                                .filter(::isDialogEligible)
                                .filter(::isNotDismissed)
                                .sortedWith { a, b -> compareValues(b.priority, a.priority) }
                                .iterator()
                                .also { dialogIterator ->
                                    withContext(Dispatchers.Default) { showDialogs(dialogIterator, activity) }
                                }
                        }
                    } catch (e: Exception) {
                        // This also catches the IllegalArgumentException from parseDialog when the
                        // cache is not ready.
                        JPLog.error(logTag(), "Failed to fetch statusMessage: $e")
                    }
                    // showDialogs returns once the first dialog is on screen. The flag is
                    // therefore cleared while the rest of the chain is still waiting on dismiss
                    // listeners.
                    fetchInProgress.set(false)
                }
            }
        }
    }

    /**
     * The privacy policy message is excluded only while AuthFlags.defaultFlag22 is true.
     */
    private fun isPrivacyPolicyKey(key: String): Boolean =
        AuthFlags.defaultFlag22 && key == "one_time_message_privacypolicy"

    private fun getRemoteConfigString(remoteConfig: FirebaseRemoteConfig, key: String) = remoteConfig[key].asString()

    private fun parseDialog(show: String?): OneTimeDialog? {
        val tag = logTag()
        // This check is outside the try, so a cache that is not CacheStateReady makes the whole
        // fetch fail, not just this entry.
        val parser = (serializationInterface as? CacheStateReady ?: throw IllegalArgumentException()).json
        return if (! show.isNullOrBlank())
            try {
                parser.serializersModule
                parser.decodeFromString(OneTimeDialog.serializer(), show)
            } catch (exception: Exception) {
                JPLog.logException(crashlytics, tag, exception, "")
                null
            }
        else null
    }

    private fun isDialogEligible(oneTimeDialog: OneTimeDialog): Boolean {
        return isWithinDateRange(oneTimeDialog)
    }

    private fun isNotDismissed(oneTimeDialog: OneTimeDialog): Boolean {
        return dialogPreferences.isNotDismissed(oneTimeDialog.uuid)
    }

    private fun parseDate(dateString: String?): Date? {
        return try {
            // The pattern keeps minute precision and has no zone, so times are read in the
            // device's default time zone. A null string is parsed as empty, which fails, is logged
            // and gives null.
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault())
            format.parse(dateString ?: "")
        } catch (e: Exception) {
            JPLog.logException(Firebase.crashlytics, logTag(), e, "")
            null
        }
    }
}
