// Stand-in for the Snowplow Android tracker (not served here): creates a tracker for a namespace, collector and options.
package com.snowplowanalytics.snowplow

import android.content.Context
import com.snowplowanalytics.snowplow.configuration.NetworkConfiguration
import com.snowplowanalytics.snowplow.configuration.TrackerConfiguration
import com.snowplowanalytics.snowplow.controller.TrackerController

object Snowplow {
    /**
     * Ignores context and keeps no registry of trackers by namespace.
     */
    @JvmStatic
    fun createTracker(
        context: Context,
        namespace: String,
        network: NetworkConfiguration,
        tracker: TrackerConfiguration,
    ) = TrackerController(namespace, network, tracker)
}
