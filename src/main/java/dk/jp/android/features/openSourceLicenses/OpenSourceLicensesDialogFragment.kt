/*
 * Shows the open source licenses in an AlertDialog with one OK button, loading a bundled HTML
 * asset into a WebView. showLicenses removes any dialog already shown under the same tag in the
 * same transaction before showing this one, so repeated calls don't stack copies.
 */
package dk.jp.android.features.openSourceLicenses

import android.app.Dialog
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

class OpenSourceLicensesDialogFragment : DialogFragment() {

    fun showLicenses(activity: AppCompatActivity) {
        val ft = activity.supportFragmentManager.beginTransaction()
        val prev =
            activity.supportFragmentManager.findFragmentByTag("dialog_licenses")
        if (prev != null) {
            ft.remove(prev)
        }
        // Adding the transaction to the back stack lets a back press remove the dialog.
        ft.addToBackStack(null)

        // Create and show the dialog.
        show(ft, "dialog_licenses")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogView = WebView(requireActivity())
        dialogView.loadUrl("file:///android_asset/open_source_licenses.html")
        return AlertDialog.Builder(requireActivity())
            .setTitle("Open Source Licenses")
            .setView(dialogView)
            .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
            .create()
    }
}
