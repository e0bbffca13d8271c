/*
 * Pins a composable to the parent's top, end and bottom with no start link, so it rests against
 * the end edge, centred vertically.
 */
package podcast.ui

import androidx.constraintlayout.compose.ConstrainScope

object BottomConstraints : (ConstrainScope) -> Unit {

    private fun constrain(constrainScope: ConstrainScope) =
        with(constrainScope) {
            top.linkTo(parent.top)
            end.linkTo(parent.end)
            bottom.linkTo(parent.bottom)
        }

    override fun invoke(p1: ConstrainScope) = constrain(p1)
}
