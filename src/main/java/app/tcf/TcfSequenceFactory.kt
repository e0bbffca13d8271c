/*
 * Picks the segment order for a TC model: core first, then at most one extra segment.
 */
package app.tcf

import model.TcModel
import segment.TcfSegment

class TcfSequenceFactory(
    tcModel: TcModel
) : TcfSequenceBase() {

    override var sequence: SequenceVersionMapType = SequenceVersionMapType.List(listOf(TcfSegment.CORE))

    init {
        // Publisher TC takes priority, so a model that has both publisher TC and vendors disclosed
        // gets only core plus publisher TC.
        if (tcModel.hasPublisherTc()) {
            val list = (sequence as SequenceVersionMapType.List).value.toMutableList()
            list.add(TcfSegment.PUBLISHER_TC)
            sequence = SequenceVersionMapType.List(list.toList())
        } else if (tcModel.hasVendorsDisclosed()) {
            val list = (sequence as SequenceVersionMapType.List).value.toMutableList()
            list.add(TcfSegment.VENDORS_DISCLOSED)
            sequence = SequenceVersionMapType.List(list.toList())
        }
    }
}
