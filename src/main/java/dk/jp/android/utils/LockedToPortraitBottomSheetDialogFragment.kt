/*
 * Base bottom sheet dialog fragment that requests portrait orientation on every resume and widens
 * the sheet to the window's longer side, doing each only when an article list activity is found.
 */
package dk.jp.android.utils

import android.app.Dialog
import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.actions.findArticleListActivity
import app.actions.setOrientationLocked
import app.actions.setPortraitOrientation
import androidx.window.layout.WindowMetricsCalculator
import kotlin.math.max

open class LockedToPortraitBottomSheetDialogFragment: BottomSheetDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // Let the sheet use the larger of the window's dimensions
        val activity = this.findArticleListActivity()
        val activitySize = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(activity ?: return dialog).bounds
        // For a 1080 x 2400 window, maxWidth becomes 2400, so in either orientation the sheet is
        // never capped below the window width.
        val screenMaxDimension = max(activitySize.width(), activitySize.height())
        (dialog as? BottomSheetDialog)?.let {
            it.behavior?.let {
                behavior -> behavior.maxWidth = screenMaxDimension
            }
        }

        return dialog
    }

    override fun onPause() {
        val activity = this.findArticleListActivity()
        activity?.let {
            // Orientation is locked on pause only while the activity shows an article view;
            // otherwise nothing is changed here.
            if (activity.isArticleViewShowing) {
                activity.setOrientationLocked()
            }
        }

        super.onPause()
    }

    override fun onResume() {
        val activity = this.findArticleListActivity()

        activity?.let {
            // Lock to Portrait only
            activity.setPortraitOrientation()
        }

        super.onResume()
    }
}
