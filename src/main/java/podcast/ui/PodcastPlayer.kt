/*
 * Draws a compact podcast player bar from a view model's observable state and forwards button taps
 * to a set of player callbacks. The composable reads isVisible, imageUrl, title, isPlaying and
 * progressText from the view model. Because these are Compose state values, changing any of them
 * recomposes the bar. The layout is a ConstraintLayout whose five children are positioned by the
 * constraint objects in this package. Each of those objects takes references created in the same
 * scope. Taps never change state here: every button only calls a callback, so whoever owns the
 * view model must update isPlaying and the other values.
 */
package podcast.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.FastForward
import androidx.compose.material.icons.filled.FastRewind
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import article.PlayerCallbacks
import app.res.ColorResources
import app.res.DrawableResources as ImageResources
import belrelio.PodcastViewModelContract
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.integration.compose.placeholder

/**
 * With no arguments, the composable renders sample data with callbacks that do nothing, so a
 * caller that omits them gets a bar whose buttons have no effect.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun podcastPlayer(
    viewModel: PodcastViewModelContract = PreviewPodcastPlayerViewModel(),
    callbacks: PlayerCallbacks = PreviewCallbacks()
) {
    // Returning before any layout means nothing is emitted while hidden. Because isVisible is read
    // here, flipping it back to true recomposes and shows the bar again.
    if (!viewModel.isVisible.value) return

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
        ) {
        // Children are placed by their constraint objects rather than by declaration order, and
        // the grey background spans the full width.
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(id = ColorResources.grey_light))
        ) {
            // All five references come from this scope's createRefs and are passed between the
            // constraint objects, so one child's links resolve against another child's edges; for
            // example, the title starts at imageRef's end.
            val (imageRef, titleRef, expandRef, controlsRef, timeRef) = createRefs()

            // The image is anchored to the parent's top, start and bottom, then padded 8dp around
            // a 75dp square, so it takes 75 + 8 + 8 = 91dp across. The same placeholder shows
            // while loading and on failure.
            GlideImage(
                model = viewModel.imageUrl.value,
                contentDescription = "Podcast image",
                modifier = Modifier
                    .constrainAs(imageRef, ParentConstraints)
                    .padding(all = 8.dp)
                    .size(size = 75.dp),
                loading = placeholder(ImageResources.image_placeholder_1x1),
                failure = placeholder(ImageResources.image_placeholder_1x1),
            )
            // The title fills the gap between the image's end and the time column's start, and its
            // bottom is linked to the top of the control row.
            Text(
                text = viewModel.title.value,
                modifier = Modifier.constrainAs(titleRef, TitleConstraints(image = imageRef, duration = controlsRef, subtitle = timeRef))
            )
            // The expand button is linked below the title and after the image, and its click goes
            // through PlayerCallbackAction to onExpand.
            IconButton(
                onClick = PlayerCallbackAction(callbacks = callbacks),
                modifier = Modifier.constrainAs(expandRef, SubtitleConstraints(title = titleRef, image = imageRef))
            ) {
                Icon(
                    imageVector = Icons.Filled.ExpandLess,
                    contentDescription = null
                )
            }
            // The rewind, play/pause and fast-forward buttons share one row, linked below the
            // title and between the image's end and the time column's start.
            Row(
                modifier = Modifier.constrainAs(controlsRef, DurationConstraints(title = titleRef, image = imageRef, subtitle = timeRef))
            ) {
                IconButton(onClick = { callbacks.onSkipBack() }) {
                    Icon(
                        imageVector = Icons.Filled.FastRewind,
                        contentDescription = null
                    )
                }
                // isPlaying is read at tap time: while playing, the tap calls onPause, otherwise
                // onPlay. The flag itself is left for the callback's owner to update.
                IconButton(onClick = {
                    if (viewModel.isPlaying.value) callbacks.onPause() else callbacks.onPlay()
                }) {
                    // The icon shows the action a tap would take: Pause while playing, PlayArrow
                    // otherwise. Reading isPlaying here redraws the icon when the flag changes.
                    Icon(
                        imageVector = if (viewModel.isPlaying.value) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                        contentDescription = null
                    )
                }
                IconButton(onClick = { callbacks.onSkipForward() }) {
                    Icon(
                        imageVector = Icons.Filled.FastForward,
                        contentDescription = null
                    )
                }
            }
            // The time column has 8dp padding on top and end and wraps its content. Its start edge
            // is the boundary that the title and control row end at.
            Column(
                modifier = Modifier
                    .constrainAs(timeRef, BottomConstraints)
                    .padding(top = 8.dp, end = 8.dp)
                    .wrapContentSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.End
            ) {
                // progressText is shown as given, so a newline in it, as in the sample, splits it
                // into two centred lines.
                Text(
                    text = viewModel.progressText.value,
                    modifier = Modifier.wrapContentSize(),
                    textAlign = TextAlign.Center
                )
                // The next-track button sits under the progress text, aligned to the column's end
                // edge.
                IconButton(onClick = { callbacks.onNext() }) {
                    Icon(
                        imageVector = Icons.Filled.SkipNext,
                        contentDescription = null
                    )
                }
            }
        }
    }
}

// Sample state used when no view model is passed in
private class PreviewPodcastPlayerViewModel : PodcastViewModelContract {
    /**
     * isVisible starts true so the sample bar is drawn, and isPlaying starts false so the centre
     * button shows PlayArrow.
     */
    override val isVisible: MutableState<Boolean> = mutableStateOf(true)
    override val isPlaying: MutableState<Boolean> = mutableStateOf(false)
    override val imageUrl: MutableState<String> = mutableStateOf("https://example.com/image.jpg")
    override val title: MutableState<String> = mutableStateOf("Podcast title")
    /**
     * The embedded newline exercises the two-line progress layout.
     */
    override val progressText: MutableState<String> = mutableStateOf("3:21\n(23:53)")
}

// Callbacks that do nothing, used when none are passed in
private class PreviewCallbacks : PlayerCallbacks {
    /**
     * Every override is empty, so taps in the sample bar change nothing and the icons never
     * switch.
     */
    override fun onExpand() {}

    override fun onSkipBack() {}

    override fun onPlay() {}

    override fun onPause() {}

    override fun onSkipForward() {}

    override fun onNext() {}
}
