// Stand-in for the Snowplow Android tracker (not served here): how events go to the collector.
package com.snowplowanalytics.snowplow.network

enum class HttpMethod { GET, POST }
