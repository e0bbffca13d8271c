package app.analytics

import androidx.datastore.preferences.core.Preferences
import app.playback.PlaybackSession
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 *  Flow that hands the source's values to a [PlaybackSessionsCollector]
 *  wrapping the downstream collector.
 */
class CollectUnitWrapper(private val source: Flow<Preferences>) : Flow<Map<String, PlaybackSession>?> {

    /**
     * Each call collects the source again; the wrapper only ever sees the source's values, never
     * emitting them unchanged.
     */
    override suspend fun collect(collector: FlowCollector<Map<String, PlaybackSession>?>) {
        source.collect(PlaybackSessionsCollector(collector))
    }
}
