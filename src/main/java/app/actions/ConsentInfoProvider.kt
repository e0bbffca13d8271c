/*
 * Implements ConsentProvider with app, device and consent data, keeping its own values in the
 * private "application" shared preferences. At construction it loads or creates a persistent
 * random application id, then builds AppInfo from the package info once. getConsentFlow emits a
 * single ConsentState carrying the real id only when consentManager.hasAcceptedConsent is true,
 * and otherwise the constant defaultIdUnknownConsent. Whether a consent choice was made is stored
 * separately through setConsentChosen and read back by hasConsentBeenChosen.
 */
package app.actions

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.edit
import androidx.core.content.pm.PackageInfoCompat
import app.auth.ConsentProvider
import consent.BaseElraTro
import app.model.AppInfo
import app.model.ConsentState
import dk.jp.jpauthmanager.entities.bff.accessManagement.DeviceInformation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import java.util.UUID

internal class ConsentInfoProvider(
    applicationContext: Context,
    abstractElraTro: BaseElraTro
) : ConsentProvider {
    private val appContext = applicationContext
    private val consentManager = abstractElraTro

    private val sharedPreferences = appContext.getSharedPreferences("application", Context.MODE_PRIVATE)
    private val applicationIdKey = "APPLICATION_ID_KEY"
    private lateinit var applicationID : String

    /**
     * Init blocks and property initializers run in declaration order, so sharedPreferences and
     * applicationIdKey above are already set and the id exists before appInfo is built.
     */
    init {
        loadOrCreateApplicationId()
    }

    /**
     * Computed once; if the package lookup fails, versionName is null and buildNumber becomes the
     * string "null".
     */
    override val appInfo: AppInfo = buildAppInfo()

    /**
     * For example, versionName 2.3 with version code 41 gives "2.3 (41)".
     */
    override val appVersionLabel: String
        get() {
            val appInfo = appInfo
            return "${appInfo.versionName} (${appInfo.buildNumber})"
        }

    override val deviceInformation: DeviceInformation
        get() {
            val deviceName = "${Build.MANUFACTURER} ${Build.MODEL}"
            // The id comes from preferences, so it stays the same across launches until app data
            // is cleared.
            return DeviceInformation(applicationID, deviceName)
        }


    override val debugInfo: String
        get() {
            // The label lookup falls back to an empty name when the package is not found; TIRAMISU
            // and later use the flags-object overload.
            val pm = appContext.packageManager
            val appName = try {
                val appInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    pm.getApplicationInfo(
                        appContext.applicationInfo.packageName,
                        PackageManager.ApplicationInfoFlags.of(0)
                    )
                } else {
                    @Suppress("DEPRECATION")
                    pm.getApplicationInfo(appContext.applicationInfo.packageName, 0)
                }
                pm.getApplicationLabel(appInfo)
            } catch (e: PackageManager.NameNotFoundException) {
                ""
            }

            val packageName = appContext.packageName
            val appVersionLabel = appVersionLabel
            val osVersion = Build.VERSION.RELEASE
            return "\n\n\n" +
                    "----------------------------------------------------\n" +
                    "App: $appName ($packageName)\n" +
                    "Version: $appVersionLabel\n" +
                    "Device: ${Build.MANUFACTURER}, ${Build.MODEL}\n" +
                    "OS: $osVersion"

        }


    override fun setConsentChosen(chosen: Boolean) {
        sharedPreferences.edit {
            putBoolean("consentHasBeenChosenKey", chosen)
        }
    }

    /**
     * The consent check runs each time the flow is collected, on Dispatchers.IO because of flowOn,
     * not when getConsentFlow is called.
     */
    override fun getConsentFlow(): Flow<ConsentState> = flow {
        val defaultIdUnknownConsent = "99999999-9999-9999-9999-999999999999"
        // Reading the lateinit field only after isInitialized avoids
        // UninitializedPropertyAccessException.
        val consentedApplicationId: String =
            if (::applicationID.isInitialized) applicationID else defaultIdUnknownConsent
        val applicationIdForConsent = if (consentManager.hasAcceptedConsent())
            consentedApplicationId
        else defaultIdUnknownConsent

        emit(
            ConsentState(
                applicationId = applicationIdForConsent
            )
        )
    }.flowOn(Dispatchers.IO)

    /**
     * False until setConsentChosen has written the key.
     */
    override fun hasConsentBeenChosen() =
        sharedPreferences.getBoolean("consentHasBeenChosenKey", false)


    private fun buildAppInfo(): AppInfo {
        val pkgInfo = getPackageInfo()
        val versionName = pkgInfo?.versionName
        val versionCode = if(pkgInfo != null) {
            PackageInfoCompat.getLongVersionCode(pkgInfo)
        }
        else null
        return AppInfo(
            osName = "Android",
            versionName = versionName,
            buildNumber = versionCode.toString()
        )
    }

    /**
     * Any exception, not only NameNotFoundException, returns null, which buildAppInfo turns into
     * null version fields.
     */
    private fun getPackageInfo(): PackageInfo? {
        val pkgName = appContext.packageName
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                appContext.packageManager.getPackageInfo(
                    pkgName,
                    PackageManager.PackageInfoFlags.of(0)
                )
            } else {
                @Suppress("DEPRECATION")
                appContext.packageManager.getPackageInfo(pkgName, 0)
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * A UUID is generated only when none is stored and is persisted with apply, so later instances
     * read the same id.
     */
    private fun loadOrCreateApplicationId() {
        var appId = sharedPreferences.getString(applicationIdKey, null)
        if (appId == null) {
            appId = UUID.randomUUID().toString()
            sharedPreferences.edit { putString(applicationIdKey, appId) }
        }
        applicationID = appId
    }
}
