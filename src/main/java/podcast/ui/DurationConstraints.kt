/*
 * Places a composable below one reference, between a second reference's end and a third's start,
 * and down to the parent's bottom. The player uses it to position the row of playback controls.
 */
package podcast.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class DurationConstraints(
    private val title: ConstrainedLayoutReference,
    private val image: ConstrainedLayoutReference,
    private val subtitle: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    private fun constrain(constrainScope: ConstrainScope) =
        with(constrainScope) {
            top.linkTo(title.bottom)
            start.linkTo(image.end)
            end.linkTo(subtitle.start)
            bottom.linkTo(parent.bottom)
        }

    override fun invoke(p1: ConstrainScope) = constrain(p1)
}
