/*
 * Exposes a podcast's stored position as a Kotlin Duration.
 */
package app.storage.model

import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Reads position as milliseconds: 90000 gives a Duration of 1m 30s.
 */
val PodcastEntity.positionMillis get() = position.toDuration(DurationUnit.MILLISECONDS)
