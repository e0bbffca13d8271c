package app.analytics

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 *  Flow that hands the source's values to a [PlaybackSessionsCollector]
 *  wrapping the downstream collector.
 */
class CollectUnitWrapper<T : Any>(private val source: Flow<T>) : Flow<Unit> {

    /**
     * Each call collects the source again; the wrapper only ever sees the source's values, never
     * emitting them unchanged.
     */
    override suspend fun collect(collector: FlowCollector<Unit>) {
        source.collect(PlaybackSessionsCollector(collector))
    }
}
