/*
 * Anchors a composable to the parent's top, start and bottom with no end link, so it rests against
 * the start edge, centred vertically.
 */
package podcast.ui

import androidx.constraintlayout.compose.ConstrainScope

object ParentConstraints : (ConstrainScope) -> Unit {

    private fun constrain(constrainScope: ConstrainScope) =
        with(constrainScope) {
            top.linkTo(parent.top)
            start.linkTo(parent.start)
            bottom.linkTo(parent.bottom)
        }

    override fun invoke(p1: ConstrainScope) = constrain(p1)
}
