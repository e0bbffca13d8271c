/*
 * Lists the stages of one banner ad view as a ViewState that the recycler code can hold.
 */
package ads

import recyclerview.ViewState

/** Where a banner ad view is: not loaded yet, showing, closed, failed, or switched off. */
enum class AdState : ViewState {
    UNINITIATED,
    SHOW,
    HIDE,
    ERROR,
    DISABLED,
}
