/*
 * A settings entry that uses its own version layout and shows the app's version name as its
 * summary. The name is read once at construction from DeviceInformationProvider, using the
 * application context.
 */
package dk.jp.android.features.settings

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import app.res.LayoutResources
import util.DeviceInformationProvider

class VersionPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Preference(context, attrs, defStyleAttr) {

    init {
        val appContext = context.applicationContext
        val deviceInfo = DeviceInformationProvider(appContext).provide()
        layoutResource = LayoutResources.preference_version
        summary = deviceInfo.versionName()
    }
}
