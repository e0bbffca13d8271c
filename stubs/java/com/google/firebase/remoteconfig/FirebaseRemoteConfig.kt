// Stand-in for Firebase Remote Config (not served here): fetches a flat JSON object of values from the URL in system property "firebase.remoteconfig.url" and activates them.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseNetworkException
import java.io.IOException
import java.util.concurrent.Executors
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

class FirebaseRemoteConfig private constructor() {
    private val client = OkHttpClient()
    private val executor = Executors.newSingleThreadExecutor()

    @Volatile
    private var active: Map<String, String> = emptyMap()

    @Volatile
    var settings: FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder().build()
        private set

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        this.settings = settings
        return Tasks.forResult(null)
    }

    /** Fetches the document and makes it active; true when the active values changed. */
    fun fetchAndActivate(): Task<Boolean> = Tasks.call(executor) {
        // Fetches on every call and ignores minimumFetchIntervalInSeconds, unlike Remote Config,
        // which keeps cached values within that interval.
        val url = System.getProperty("firebase.remoteconfig.url")
            ?: throw IllegalStateException("system property firebase.remoteconfig.url is not set")
        val body = try {
            client.newCall(Request.Builder().url(url).build()).execute().use {
                if (!it.isSuccessful) throw IOException("HTTP ${it.code} for $url")
                it.body!!.string()
            }
        } catch (e: IOException) {
            throw FirebaseNetworkException(e.toString())
        }
        val json = JSONObject(body)
        val fetched = json.keys().asSequence().associateWith { json.get(it).toString() }
        (fetched != active).also { active = fetched }
    }

    fun getValue(key: String) = FirebaseRemoteConfigValue(active[key])

    fun getKeysByPrefix(prefix: String): Set<String> = active.keys.filter { it.startsWith(prefix) }.toSortedSet()

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance

        // The app is ignored; all apps share one instance.
        @JvmStatic
        fun getInstance(app: FirebaseApp): FirebaseRemoteConfig = instance
    }
}

/** A value as fetched; a key that was not fetched reads as "" and false. */
class FirebaseRemoteConfigValue(private val value: String?) {
    fun asString(): String = value ?: ""

    /**
     * Any other text reads false here, where Remote Config throws IllegalArgumentException.
     */
    fun asBoolean(): Boolean = value?.trim()?.lowercase() in setOf("1", "true", "t", "yes", "y", "on")
}

operator fun FirebaseRemoteConfig.get(key: String): FirebaseRemoteConfigValue = getValue(key)

val Firebase.remoteConfig: FirebaseRemoteConfig
    get() = FirebaseRemoteConfig.getInstance()
