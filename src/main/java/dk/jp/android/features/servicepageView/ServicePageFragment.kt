/*
 * Shows one service page whose url and title come from the arguments that newInstance sets.
 * loadService fetches the page on the IO dispatcher and publishes loading, success or failure in
 * pageState. onCreateView collects that state while the fragment is at least started and hands
 * each value to ServicePageFlowCollector. Link taps go through handleLinkClick. The binding exists
 * only between onCreateView and onDestroyView, so later code reaches it through the nullable
 * field.
 */
package dk.jp.android.features.servicepageView

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.MovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope

import app.actions.JpLinkMovementMethod
import app.actions.logTag
import app.actions.openUri
import app.actions.TrackingManager
import app.actions.setMissingInternetDescription
import app.actions.setTechnicalErrorDescription
import app.actions.showTechnicalErrorWithoutDismiss
import toolbar.ToolbarConfig
import app.article2.ReadingListLoadResult
import app.res.StringResources
import app.sync.ArticleRepository
import app.ui.binding.ServicePageBinding

import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics

import dk.jp.android.entities.capi.servicePage.ServicePage
import dk.jp.common.JPLog
import dk.jp.common.NetworkConnectivityMonitor

import text.ColorAndHostParser

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.net.URI
import java.net.URISyntaxException
import javax.inject.Inject

class ServicePageFragment: Hilt_ServicePageFragment() {

    @Inject
    lateinit var dataRepository: ArticleRepository
    @Inject
    lateinit var jpTracking: TrackingManager
    internal var binding: ServicePageBinding? = null
    /**
     * Starts as loading with no data, so collectors see loading first until loadService emits
     * success or failure.
     */
    internal val pageState = MutableStateFlow(ReadingListLoadResult.loading<ServicePage>(null))

    override val toolbarConfig: ToolbarConfig get() = ToolbarConfig.SERVICE_PAGE

    /**
     * Routes the string of each tapped link to handleLinkClick.
     */
    internal fun createLinkMovement(): MovementMethod =
        JpLinkMovementMethod.attach(emptyArray()) { uriString -> handleLinkClick(uriString) }

    /** What runs once a page is shown: its page view is tracked; null until the tracker is injected. */
    internal val onServicePageLoaded: (suspend (CoroutineScope) -> Unit)?
        get() = if (::jpTracking.isInitialized) ServicePageScreenTracker(this) else null

    /**
     * Runs on Main because it touches views and moves only the repository call to IO. With no url
     * argument it returns null without emitting, and with an uninjected repository it emits
     * nothing, so pageState keeps its previous value in both cases.
     */
    internal suspend fun loadService() = withContext(Dispatchers.Main) {
        try {
            val url = urlArgument() ?: return@withContext null
            // binding is null once the view is destroyed, and then this view step is skipped.
            binding?.apply {
                progressBar.visibility = View.VISIBLE
                contentLayout.visibility = View.GONE
            }
            withContext(Dispatchers.IO) {
                if(!::dataRepository.isInitialized) return@withContext
                // A null page from the repository counts as a failure.
                dataRepository.getServicePage(url)?.let { pageState.emit(ReadingListLoadResult.success(it)) } ?: pageState.emit(ReadingListLoadResult.failure(null))
            }
        } catch (e: Exception) {
            // Any exception is logged and emitted as a failure, so a failed load never crashes the
            // launching coroutine and collectors see an error instead of staying in loading.
            JPLog.logException(Firebase.crashlytics, this@ServicePageFragment.logTag(), e.fillInStackTrace())
            pageState.emit(ReadingListLoadResult.failure(null))
        }
    }

    /**
     * Reads the key that newInstance writes; it is null without arguments or with a null url.
     */
    fun urlArgument() = arguments?.getString("url_key")?.let { ColorAndHostParser.parse(it) }
    private fun titleArgument() = arguments?.getString("title_key")?.let { ColorAndHostParser.parse(it) }

    /** The page's title and url as the activity compares them to reuse this fragment. */
    val title get() = titleArgument()
    val url get() = urlArgument()

    internal suspend fun ServicePageBinding.updateServicePage(servicePageResource: ReadingListLoadResult<ServicePage>) =
        withContext(Dispatchers.Main, ServicePageUpdater(servicePageResource, this, this@ServicePageFragment))

    /**
     * Picks the no-internet text when offline and the technical-error text otherwise, leaves only
     * the content layout visible, and logs msg under the tag of subject.
     */
    internal suspend fun handleError(binding: ServicePageBinding, subject: ServicePageFragment, msg: String) {
        withContext(Dispatchers.Main) {
            binding.constraintEmptyContent.apply {
                if(!NetworkConnectivityMonitor.isConnected()) setMissingInternetDescription() else setTechnicalErrorDescription()
            }
            binding.serviceScroll.visibility = View.GONE
            binding.contentLayout.visibility = View.VISIBLE
            binding.progressBar.visibility = View.GONE
            JPLog.logException(Firebase.crashlytics, subject.logTag(), IllegalStateException("handleError(): $msg").fillInStackTrace())
        }
    }

    /**
     * Returns false for a null link or an invalid URI. Any parsed link returns true, including
     * schemes other than http, https and mailto, which are ignored.
     */
    internal fun handleLinkClick(uriString: String?): Boolean {
        if (uriString == null) return false
        val uri = try {
            URI(uriString)
        } catch (e: URISyntaxException) {
            JPLog.logInfo(logTag(), "Bad uri: $uriString", e)
            return false
        }
        when (uri.scheme?.lowercase() ?: uri.scheme) {
            "http", "https" -> view?.context?.openUri(Uri.parse(uriString))
            "mailto" -> {
                val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
                    data = Uri.parse("mailto:")
                    // For mailto:name, schemeSpecificPart is name, which becomes the recipient,
                    // while the data stays a bare mailto: so that only email apps match.
                    putExtra(Intent.EXTRA_EMAIL, arrayOf(uri.schemeSpecificPart))
                }
                try {
                    startActivity(emailIntent)
                } catch (e: ActivityNotFoundException) {
                    // scheme is mailto from the data set above; without an activity nothing is
                    // shown, but the link still counts as handled.
                    val scheme = emailIntent.scheme ?: return true
                    val activity = articleListActivity ?: return true
                    val message = resources.getString(StringResources.activity_not_found, scheme)
                    activity.showSnackbarMessage(message)
                }
            }
            // Links without a scheme are opened as plain http
            null -> view?.context?.openUri(Uri.parse("http://$uriString"))
            else -> {}
        }
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = ServicePageBinding.inflate(inflater, container, false)
        this.binding = binding
        articleListActivity?.let { activity ->
            activity.lifecycleScope.launch(Dispatchers.Main, block = ThemeColorApplier(activity, binding))
        }
        val mLabel = titleArgument()
        val activity = mLabel?.let { articleListActivity }
        // Both the title and the activity are needed; otherwise the toolbar gets its defaults with
        // the flag set to true.
        if(mLabel != null && activity != null) {
            activity.applyToolbarTitleDefaults(mLabel)
        } else {
            articleListActivity?.applyToolbarTitleDefaults(null, true)
        }
        // Retry reloads with the same url argument.
        binding.constraintEmptyContent.showTechnicalErrorWithoutDismiss(StringResources.bottom_sheet_dialog_fragment_technical_error_universal) {
            loadService()
        }
        // Ends with the view lifecycle scope and forwards values only while the fragment is at
        // least STARTED; on restart, the StateFlow delivers its current value again.
        viewLifecycleOwner.lifecycleScope.launch {
            pageState
                .flowWithLifecycle(this@ServicePageFragment.lifecycle, Lifecycle.State.STARTED)
                .collect(ServicePageFlowCollector(this@launch, this@ServicePageFragment))
        }
        // Runs once per created view, so a recreated view fetches the page again.
        lifecycleScope.launch(Dispatchers.IO) { loadService() }
        return binding.root
    }

    override fun onDestroyView() {
        // Cleared first so that later coroutines using binding?. skip view work.
        binding = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance(title: String?, url: String?) = ServicePageFragment().apply {
            val bundle = Bundle()
            bundle.putString("title_key", title)
            bundle.putString("url_key", url)
            arguments = bundle
        }
    }
}
