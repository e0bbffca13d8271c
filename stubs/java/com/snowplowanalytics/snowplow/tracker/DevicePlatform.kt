// Stand-in for the Snowplow Android tracker (not served here): the platform code sent with each event.
package com.snowplowanalytics.snowplow.tracker

enum class DevicePlatform(val value: String) { Mobile("mob"), Desktop("pc"), Web("web") }
