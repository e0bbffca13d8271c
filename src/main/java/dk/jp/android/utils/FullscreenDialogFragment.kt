/*
 * Shows a view handed over by a WebChromeClient full screen in a dialog fragment, and tells the
 * web client when that view goes away. newInstance stores the view and its callback in fields.
 * onViewCreated swaps the inflated layout's children for that view. A back press,
 * dismissFullscreen and onDetach each call onCustomViewHidden. The fields are not saved to the
 * bundle, so an instance the system re-creates shows only the inflated layout.
 */
package dk.jp.android.utils

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.actions.applyLocaleConfiguration
import app.res.LayoutResources

open class FullscreenDialogFragment : AppCompatDialogFragment() {
    /**
     * This is called through onCustomViewHidden when the fragment is dismissed or detached.
     */
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    private var customView: FrameLayout? = null
    /**
     * The fragment is removed with a plain transaction, not with dismiss(), and nothing happens
     * without an activity. The callback fires right away, and onDetach fires it again once the
     * removal completes.
     */
    fun dismissFullscreen() {
        this.activity?.let { activity ->
            activity.supportFragmentManager.beginTransaction().remove(this).commit()
            customViewCallback?.onCustomViewHidden()
        }
    }

    fun setCustomViewCallback(customViewCallback: WebChromeClient.CustomViewCallback?) {
        this.customViewCallback = customViewCallback
    }

    fun setCustomView(customView: FrameLayout?) {
        this.customView = customView
    }

    @Suppress("NewApi")
    override fun onCreateDialog(savedInstanceState: Bundle?): AppCompatDialog {
        val context = requireActivity()
        return object : AppCompatDialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {

            override fun onAttachedToWindow() {
                super.onAttachedToWindow()
                // The dialog is the lifecycle owner, so this back callback is dropped when the
                // dialog is destroyed.
                requireActivity().onBackPressedDispatcher.addCallback(this, object: OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        dismissFullscreen()
                    }
                })
            }
        }
    }

    override fun onAttach(context: Context) {
        // The context is wrapped with the app locale configuration before the fragment keeps it,
        // so resources resolved through the fragment use that locale.
        super.onAttach(context.applyLocaleConfiguration())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // setStyle has to run before the dialog is created in onCreateDialog.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        super.onCreate(savedInstanceState)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // This layout stays visible only when no custom view was given.
        return inflater.inflate(LayoutResources.fragment_fullscreen_dialog, container, false)
    }


    /**
     * It runs once after super.onDestroy and is then cleared, so it cannot fire twice or keep its
     * captured references.
     */
    var onDestroyCallback: (() -> Unit)? = null

    override fun onDestroy() {
        super.onDestroy()

        onDestroyCallback?.invoke()
        onDestroyCallback = null

    }

    override fun onDetach() {
        customViewCallback?.onCustomViewHidden()
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val customView = customView
        if (customView != null) {
            (view as? ConstraintLayout)?.let { constraintLayoutHolder ->
                    constraintLayoutHolder.removeAllViews()
                    ConstraintSet().apply {
                        clone(this)
                        connect(customView.id, ConstraintSet.START, id, ConstraintSet.START)
                        connect(customView.id, ConstraintSet.END, id, ConstraintSet.END)
                        connect(customView.id, ConstraintSet.TOP, id, ConstraintSet.TOP)
                        connect(customView.id, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM)
                        applyTo(constraintLayoutHolder)
                    }
                    // Both -1 values are MATCH_PARENT, so the custom view fills the holder.
                    constraintLayoutHolder.addView(customView, -1, -1)
                }
        }
    }
    companion object {
        /**
         * The view is read in onViewCreated, so both values must be set before the fragment is
         * shown.
         */
        fun newInstance(customView: FrameLayout, customViewCallback: WebChromeClient.CustomViewCallback?): FullscreenDialogFragment {
            return FullscreenDialogFragment().apply {
                setCustomView(customView)
                setCustomViewCallback(customViewCallback)
            }
        }
    }
}
