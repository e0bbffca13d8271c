/*
 * Shows a paywall screen in one of four states, chosen once from three boolean arguments: loading
 * while access data is awaited, device limit reached with a button that opens a device page,
 * logged in without access showing text only, or not logged in with a button that asks the parent
 * to act. newInstance stores the flags in the arguments, onCreate reads them back, and
 * onCreateView picks the state. It then fills the text and button through bindContent and switches
 * between the loading and ready views through updateLoadingState. The parent fragment must
 * implement OnFragmentInteractionListener; it is held by a weak reference that onDetach clears.
 */
package dk.jp.android.features.articleView

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import app.ui.binding.PaywallBinding
import dk.jp.android.features.shared.BaseFragment
import app.res.StringResources
import app.actions.openUriIfOnline
import app.actions.toVisibility
import java.lang.ref.WeakReference

class PaywallFragment : BaseFragment() {
    interface OnFragmentInteractionListener {
        fun onActionRequested()
    }

    private var waitingForAccessData = false
    private var userLoggedIn = false
    private var hasDeviceLimitBeenReached = false
    private var listener: WeakReference<OnFragmentInteractionListener>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // With no arguments bundle all three flags stay false, but a bundle missing this key
            // yields true, so the screen starts in the loading state.
            waitingForAccessData = it.getBoolean(ARG_WAITING_FOR_ACCESS_DATA, true)
            userLoggedIn = it.getBoolean(ARG_USER_LOGGED_IN, false)
            hasDeviceLimitBeenReached = it.getBoolean(ARG_HAS_DEVICE_LIMIT_BEEN_REACHED, false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val binding = PaywallBinding.inflate(inflater, container, false)
        binding.root.visibility = View.INVISIBLE
        // The order of checks sets the priority: waiting beats device limit, which beats logged
        // in, so waiting=true with deviceLimit=true still shows loading.
        if (waitingForAccessData) {
            // Called with no arguments, so both text and button are hidden and a click on the
            // button does nothing.
            binding.bindContent()
            binding.updateLoadingState(true)
        } else if (hasDeviceLimitBeenReached) {
            binding.bindContent(
                StringResources.paywall_devicelimit_reached,
                StringResources.paywall_device_limit_admin
            ) {
                it.context.openUriIfOnline("https://account.publisher.example/devices")
            }
            binding.updateLoadingState(false)
        } else if (userLoggedIn) {
            binding.bindContent(StringResources.paywall_no_access)
            binding.loginButton.visibility = View.GONE
            binding.updateLoadingState(false)
        } else {
            binding.bindContent(
                StringResources.paywall_not_loggedin,
                StringResources.paywall_login_button_title
            ) {
                // The listener is assigned further down in this method, but the click runs later
                // and reads the value set then; after onDetach the reference is empty and the
                // click does nothing.
                listener?.get()?.onActionRequested()
            }
            binding.updateLoadingState(false)
        }
        binding.root.visibility = View.VISIBLE
        // A fragment hosted directly in an activity has no parent fragment, so it lands in the
        // else branch and throws here.
        listener = when (val parent = parentFragment) {
            is OnFragmentInteractionListener -> {
                WeakReference(parent)
            }
            else -> throw RuntimeException("$context must implement OnFragmentInteractionListener").fillInStackTrace()
        }
        return binding.root
    }

    override fun onDetach() {
        listener?.clear()
        super.onDetach()
    }

    /**
     * Set loading state. If true, the loading view is visible, if false, the paywall text.
     */
    private fun PaywallBinding.updateLoadingState(isAccessDataLoading: Boolean) {
        accessLoading.visibility = isAccessDataLoading.toVisibility()
        accessReady.visibility = (!isAccessDataLoading).toVisibility()
    }

    /**
     * Set texts binding for the current state. A null text or button text hides the matching view.
     */
    private fun PaywallBinding.bindContent(
        @StringRes text: Int? = null,
        @StringRes buttonText: Int? = null,
        onClickButton: ((View) -> Unit)? = null
    ) {
        this.text.text = text?.let { getString(it) }
        this.text.visibility = (text != null).toVisibility()

        loginButton.text = buttonText?.let { getString(it) }
        loginButton.visibility = (buttonText != null).toVisibility()
        // The click listener is set even when the button is hidden; with a null callback a click
        // is a no-op.
        loginButton.setOnClickListener { onClickButton?.invoke(it) }
    }

    companion object Factory {
        private const val ARG_WAITING_FOR_ACCESS_DATA = "waitingForAccessDataGettingUpdated"
        private const val ARG_USER_LOGGED_IN = "userLoggedIn"
        private const val ARG_HAS_DEVICE_LIMIT_BEEN_REACHED = "hasDeviceLimitBeenReached"
        fun newInstance(
            isWaitingForAccessData: Boolean,
            isUserLoggedIn: Boolean,
            isDeviceLimitReached: Boolean
        ): PaywallFragment {
            return PaywallFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_WAITING_FOR_ACCESS_DATA, isWaitingForAccessData)
                    putBoolean(ARG_USER_LOGGED_IN, isUserLoggedIn)
                    putBoolean(ARG_HAS_DEVICE_LIMIT_BEEN_REACHED, isDeviceLimitReached)
                }
            }
        }
    }
}
