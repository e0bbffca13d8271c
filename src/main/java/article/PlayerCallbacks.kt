/*
 * One callback per mini-player button; the screen that hands them in decides what each one does.
 */
package article

/** The podcast mini player's buttons (podcast.ui.podcastPlayer), handed in by the screen that shows it. */
interface PlayerCallbacks {
    fun onExpand()
    fun onSkipBack()
    fun onPlay()
    fun onPause()
    fun onSkipForward()
    fun onNext()
}
