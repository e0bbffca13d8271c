/*
 * Stretches a composable across the gap between one reference's end and another's start, from the
 * parent's top down to a third reference's top.
 */
package podcast.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class TitleConstraints(
    private val image: ConstrainedLayoutReference,
    private val duration: ConstrainedLayoutReference,
    private val subtitle: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    private fun constrain(constrainScope: ConstrainScope) =
        with(constrainScope) {
            top.linkTo(parent.top)
            start.linkTo(image.end)
            end.linkTo(subtitle.start)
            bottom.linkTo(duration.top)
            // fillToConstraints sets the width to the gap between the start and end anchors, so
            // long text wraps inside that space instead of running under the element at its end.
            width =
                Dimension.fillToConstraints
        }

    override fun invoke(p1: ConstrainScope) = constrain(p1)
}
