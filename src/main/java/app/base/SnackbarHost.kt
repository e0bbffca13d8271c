/*
 * anchorView defaults to null, so snackbars stay unanchored unless a host overrides it; the
 * container may be null too.
 */
package app.base

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout

/**
 * A screen that shows snackbars: the layout they attach to and the view they are anchored above.
 */
interface SnackbarHost {
    fun getSnackbarContainer(): CoordinatorLayout?

    fun anchorView(): View? = null
}
