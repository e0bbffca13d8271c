// Stand-in for the Usercentrics SDK (not served here): loads the CMP settings (services, categories, banner texts and button labels) as JSON from the URL in system property "usercentrics.settings.url" plus "/<settingsId>.json", and keeps the user's choices in SharedPreferences.
package com.usercentrics.sdk

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import com.usercentrics.sdk.errors.UsercentricsError
import com.usercentrics.sdk.v2.settings.data.UsercentricsCategory
import com.usercentrics.sdk.v2.settings.data.UsercentricsService
import java.util.concurrent.Executors
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

class UsercentricsCMPData(
    val title: String,
    val message: String,
    val acceptAllLabel: String,
    val denyAllLabel: String,
    val saveLabel: String,
    val categories: List<UsercentricsCategory>,
    val services: List<UsercentricsService>,
)

class UsercentricsSDK internal constructor(private val preferences: SharedPreferences, private val data: UsercentricsCMPData) {
    fun getCMPData() = data

    fun getConsents(): List<UsercentricsServiceConsent> = data.services.map { service ->
        val decided = preferences.contains(service.templateId)
        UsercentricsServiceConsent(
            templateId = service.templateId,
            status = service.isEssential || preferences.getBoolean(service.templateId, false),
            dataProcessor = service.dataProcessor,
            version = service.version,
            type = if (decided) UsercentricsConsentType.EXPLICIT else null,
            isEssential = service.isEssential,
        )
    }

    /** Consent is to be asked while a non-essential service has no stored choice. */
    fun shouldCollectConsent() = data.services.any { !it.isEssential && !preferences.contains(it.templateId) }

    internal fun saveDecisions(choices: Map<String, Boolean>): List<UsercentricsServiceConsent> {
        preferences.edit().apply { choices.forEach { (id, status) -> putBoolean(id, status) } }.commit()
        return getConsents()
    }
}

object Usercentrics {
    private sealed interface State
    /** One per initialize: a load's result counts only while its own Loading is the state. */
    private class Loading : State
    private class Ready(val sdk: UsercentricsSDK) : State
    private class Failed(val error: UsercentricsError) : State

    private val executor = Executors.newSingleThreadExecutor()
    private val client = OkHttpClient()
    private val main = Handler(Looper.getMainLooper())
    private var state: State? = null
    private val waiting = ArrayList<Pair<(UsercentricsReadyStatus) -> Unit, (UsercentricsError) -> Unit>>()

    /**
     * Only settingsId is used; defaultLanguage and loggerLevel are ignored, unlike the SDK, which
     * loads that language and logs at that level.
     */
    @JvmStatic
    fun initialize(context: Context, options: UsercentricsOptions) {
        val preferences = context.applicationContext.getSharedPreferences("usercentrics_consents", Context.MODE_PRIVATE)
        val loading = Loading()
        synchronized(this) { state = loading }
        executor.execute {
            val result = try {
                val base = System.getProperty("usercentrics.settings.url")
                    ?: throw IllegalStateException("system property usercentrics.settings.url is not set")
                val body = client.newCall(Request.Builder().url("${base.trimEnd('/')}/${options.settingsId}.json").build()).execute().use {
                    if (!it.isSuccessful) throw IllegalStateException("HTTP ${it.code} for settings ${options.settingsId}")
                    it.body!!.string()
                }
                Ready(UsercentricsSDK(preferences, parse(JSONObject(body))))
            } catch (e: Exception) {
                Failed(UsercentricsError("Usercentrics failed to load settings ${options.settingsId}", e))
            }
            val callbacks = synchronized(this) {
                // A later initialize (another application, as each Robolectric test builds) replaced this load.
                if (state !== loading) return@execute
                state = result
                waiting.toList().also { waiting.clear() }
            }
            callbacks.forEach { deliver(result, it.first, it.second) }
        }
    }

    /** Calls back on the main thread once the settings are loaded, or with the error. */
    @JvmStatic
    fun isReady(onSuccess: (UsercentricsReadyStatus) -> Unit, onFailure: (UsercentricsError) -> Unit) {
        val current = synchronized(this) {
            state.also { if (it is Loading) waiting += onSuccess to onFailure }
        }
        when (current) {
            is Loading -> Unit
            null -> main.post { onFailure(UsercentricsError("Usercentrics is not initialized")) }
            else -> deliver(current, onSuccess, onFailure)
        }
    }

    @JvmStatic
    val instance: UsercentricsSDK
        get() = (synchronized(this) { state } as? Ready)?.sdk ?: throw UsercentricsError("Usercentrics is not ready")

    private fun deliver(state: State, onSuccess: (UsercentricsReadyStatus) -> Unit, onFailure: (UsercentricsError) -> Unit) {
        main.post {
            when (state) {
                is Ready -> onSuccess(UsercentricsReadyStatus(state.sdk.shouldCollectConsent(), state.sdk.getConsents()))
                is Failed -> onFailure(state.error)
                else -> Unit
            }
        }
    }

    private fun parse(json: JSONObject) = UsercentricsCMPData(
        title = json.optString("title"),
        message = json.optString("message"),
        acceptAllLabel = json.optString("acceptAllButton"),
        denyAllLabel = json.optString("denyAllButton"),
        saveLabel = json.optString("saveButton"),
        categories = json.optJSONArray("categories").objects().map {
            UsercentricsCategory(it.getString("categorySlug"), it.optString("label"), it.optString("description"), it.optBoolean("isEssential"))
        },
        services = json.optJSONArray("services").objects().map {
            UsercentricsService(it.getString("templateId"), it.optString("dataProcessor"), it.optString("categorySlug"), it.optBoolean("isEssential"), it.optString("version", "1"),
                it.optInt("adminSettingsId"), it.optJSONArray("subConsents").let { a -> if (a == null) emptyList() else (0 until a.length()).map(a::getString) })
        },
    )

    private fun JSONArray?.objects() = if (this == null) emptyList() else (0 until length()).map { getJSONObject(it) }
}
