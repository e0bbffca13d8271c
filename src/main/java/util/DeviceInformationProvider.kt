/*
 * Reads the package info through PackageManager on every provide call and wraps it, so callers see
 * only its version name.
 */
package util

import android.content.Context
import android.content.pm.PackageInfo

/** The installed app's package information, as the settings' version entry shows it. */
class DeviceInformationProvider(private val context: Context) {
    fun provide(): DeviceInformation = DeviceInformation(context.packageManager.getPackageInfo(context.packageName, 0))

    class DeviceInformation(private val packageInfo: PackageInfo) {
        fun versionName(): String? = packageInfo.versionName
    }
}
