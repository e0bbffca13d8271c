/*
 * Places a composable below one reference, after another reference's end and down to the parent's
 * bottom, leaving its end unlinked. The player puts its expand button there.
 */
package podcast.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class SubtitleConstraints(
    private val title: ConstrainedLayoutReference,
    private val image: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    private fun constrain(constrainScope: ConstrainScope) =
        with(constrainScope) {
            top.linkTo(title.bottom)
            start.linkTo(image.end)
            bottom.linkTo(parent.bottom)
        }

    override fun invoke(p1: ConstrainScope) = constrain(p1)
}
