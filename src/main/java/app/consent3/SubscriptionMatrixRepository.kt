/*
 * Reads a subscription matrix URL string from remote config on an IO coroutine, parses it and
 * stores it in a state flow held by the companion object, so every instance shares one value.
 * Readers get that value as a string, or a URL from string resources until a fetch has stored one.
 */
package app.consent3

import android.content.Context
import app.res.StringResources
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.google.firebase.remoteconfig.get
import dk.jp.android.app.JpApplication
import dk.jp.common.JPLog
import app.actions.logTag
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import remoteconfig.FirebaseServices
import text.ColorAndHostParser

/**
 * Repository that fetches and vends the subscription matrix URL.
 *
 * The URL is stored in firebase, and must be fetched via a coroutine.
 */
class SubscriptionMatrixRepository(private val firebase: FirebaseServices) {

    fun fetchSubscriptionMatrixUrl() {
        val fetchScope = CoroutineScope(EmptyCoroutineContext)

        fetchScope.launch(Dispatchers.IO) {
            try {
                val rawString =
                    firebase.remoteConfig["subscription_matrix_url_string_android"].asString()
                // When parsing yields null the coroutine ends without emitting, so any earlier
                // value stays.
                val urlString = ColorAndHostParser.parse(rawString) ?: return@launch

                try {
                    // A malformed URL gives null and is dropped silently. Other errors here go to
                    // crashlytics, while failures reading the config only log a warning.
                    val url = urlString.toHttpUrlOrNull() ?: return@launch
                    subscriptionMatrixUrl.emit(url)
                } catch (exception: Exception) {
                    JPLog.logException(Firebase.crashlytics, logTag(), exception)
                }
            } catch (e: Exception) {
                JPLog.warn(logTag(), "Failed to fetch subscriptionMatrixUrl: $e")
            }
        }
    }

    companion object {
        private val subscriptionMatrixUrl = MutableStateFlow<HttpUrl?>(null)

        fun getDefaultSubscriptionUrl(): HttpUrl? {
            val context: Context = JpApplication.applicationContext
            // toHttpUrl throws on a malformed resource string instead of returning null.
            return context.getString(StringResources.bottom_sheet_dialog_fragment_no_access_call_to_action_url)
                .toHttpUrl()
        }

        fun getSubscriptionMatrixUrlString(): String? {
            // The stored URL wins, and the default is only used while none has been emitted.
            return (subscriptionMatrixUrl.value ?: getDefaultSubscriptionUrl())?.toString()
        }
    }
}
