// Stand-in for the Snowplow Android tracker (not served here): the tracker options the app sets.
package com.snowplowanalytics.snowplow.configuration

import com.snowplowanalytics.snowplow.tracker.DevicePlatform

class TrackerConfiguration(val appId: String) {
    /**
     * Only appId and devicePlatform reach events in this stub; the other flags have no effect.
     */
    var base64encoding = true
    var applicationContext = true
    var devicePlatform = DevicePlatform.Mobile
    var platformContext = true
    var exceptionAutotracking = true
    var lifecycleAutotracking = false
    var screenViewAutotracking = true

    fun base64encoding(value: Boolean) = apply { base64encoding = value }
    fun applicationContext(value: Boolean) = apply { applicationContext = value }
    fun devicePlatform(value: DevicePlatform) = apply { devicePlatform = value }
    fun platformContext(value: Boolean) = apply { platformContext = value }
    fun exceptionAutotracking(value: Boolean) = apply { exceptionAutotracking = value }
    fun lifecycleAutotracking(value: Boolean) = apply { lifecycleAutotracking = value }
    fun screenViewAutotracking(value: Boolean) = apply { screenViewAutotracking = value }
}
