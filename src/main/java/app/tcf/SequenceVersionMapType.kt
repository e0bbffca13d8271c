/*
 * Holds a segment sequence either as a list of TCF segments or as an untyped map.
 */
package app.tcf

import segment.TcfSegment

sealed class SequenceVersionMapType {

    class List(val value: kotlin.collections.List<TcfSegment>) : SequenceVersionMapType()

    class MapType(val map: Map<*, *>) : SequenceVersionMapType()
}
