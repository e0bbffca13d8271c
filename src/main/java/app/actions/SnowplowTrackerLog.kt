package app.actions

/** Log tag of the Snowplow tracking. */
internal const val SNOWPLOW_TAG = "SnowplowTracker"

/** 1 for true, 0 for false, as the tracking payloads send booleans. */
internal fun Boolean.toInt(): Int = if (this) 1 else 0
