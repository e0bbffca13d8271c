/*
 * Builds a developer screen that shows build, language, user and consent information and lets a
 * developer override the login state, consent state, backend environment and audio environment at
 * runtime. The fragment is the selection listener for all four spinners, and onItemSelected works
 * out which spinner fired by comparing the parent against the binding's views. The binding lives
 * from onCreateView to onDestroyView, so later callbacks reach it through the nullable field.
 * Consent text is refreshed when the view is created, on a button press, after a mocked consent
 * change, and when elraTro notifies the fragment. The fragment is registered with elraTro only
 * while it is resumed.
 */
package dk.jp.android.features.debug

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.lifecycle.lifecycleScope

import app.auth.AuthManager
import app.ui.binding.ContentDebugBinding
import androidx.core.content.ContextCompat
import consent.BaseElraTro
import app.actions.TrackingManager
import app.actions.getActivityScope
import app.actions.logTag
import app.actions.showArticle
import app.actions.startActivitySafely
import app.actions.showMessage
import app.actions.getViewScope
import dk.jp.android.app.JpApplication
import dk.jp.android.features.elraTro.ConsentsHaveBeenUpdatedInterface
import dk.jp.common.JPLog
import environment.AudioEnvironment
import auth.session.BuildEnvironment
import remoteconfig.FirebaseServices
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.rennorio.OmnyUrlBuilder
import app.res.ColorResources
import toolbar.ToolbarConfig
import loginstate.AuthState
import loginstate.ConsentMockMode
import loginstate.LoginState
import java.util.Locale
import javax.inject.Inject
import kotlin.coroutines.EmptyCoroutineContext
import android.content.Context
import app.sync.FetchPolicy
import app.actions.findArticleListActivity

/**
 * Introduce developer tools and configuration that helps with the iteration process
 */

class DebugFragment : Hilt_DebugFragment(),
    AdapterView.OnItemSelectedListener,
    ConsentsHaveBeenUpdatedInterface {

    /**
     * Set in onCreateView and cleared in onDestroyView; callbacks that can outlive the view read
     * it with a null check and do nothing once it is gone.
     */
    private var binding: ContentDebugBinding? = null

    @Inject
    lateinit var jpTracking: TrackingManager

    @Inject
    lateinit var authManager: AuthManager

    @Inject
    lateinit var elraTro: BaseElraTro

    @Inject
    lateinit var firebaseProvider: FirebaseServices

    @Inject
    lateinit var podcastUrlProvider: OmnyUrlBuilder

    /**
     * Also passed to showArticle, so articles opened from this screen get the same debug toolbar.
     */
    override val toolbarConfig: ToolbarConfig
        get() = ToolbarConfig.DEBUG

    /**
     * Read once in onCreateView; newInstance always stores a string, so it is null only for
     * instances built without that factory.
     */
    private val titleArgument: String?
        get() = arguments?.getString(DEBUG_TITLE_KEY)

    /**
     * Called by elraTro while the fragment is resumed; it does nothing if the view is already
     * destroyed.
     */
    override suspend fun handleConsentUpdate() {
        withContext(Dispatchers.Main) {
            binding?.let { debugBinding ->
                loadConsentState(debugBinding)
            }
        }
    }

    /**
     * Switches to the main thread because it writes to a TextView; the lateinit check skips the
     * update if injection has not happened yet, instead of throwing.
     */
    private suspend fun loadConsentState(debugBinding: ContentDebugBinding) =
        withContext(Dispatchers.Main) {
            if (this@DebugFragment::elraTro.isInitialized) {

                val consents = elraTro.consentDescription()

                JPLog.debug(this@DebugFragment.logTag(), consents)

                debugBinding.consentText.text = consents
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val localBinding = ContentDebugBinding.inflate(inflater, container, false)
        this.binding = localBinding

        // The divider colour and toolbar title are applied only when both a title argument and a
        // hosting article list activity exist; an empty title from newInstance still takes this
        // path.
        titleArgument?.let { title ->
            articleListActivity?.let { act ->
                lifecycleScope.launch(Dispatchers.Main) {
                    act.setDividerColor(ContextCompat.getColor(act, ColorResources.colorPrimary))
                    act.applyToolbarTitleDefaults(title)
                }
            }
        }

        // Shows only the ISO language code of the default locale, for example "da", without a
        // country part.
        localBinding.appLanguage.text = Locale.getDefault().language.toString()

        localBinding.buildInfo.text = "dk.jp.android\n5.9.3(19825)"

        localBinding.colorDebugSwitch.isChecked = AuthState.isColorDebugEnabled()
        localBinding.colorDebugSwitch.setOnCheckedChangeListener { _, isChecked ->
            AuthState.setColorDebugEnabled(isChecked)
        }

        localBinding.clearAppDataButton.setOnClickListener {
            Runtime.getRuntime().exec("pm clear dk.jp.android")
        }

        localBinding.userInfoButton.setOnClickListener {
            if (this::authManager.isInitialized) {
                JPLog.info(
                    "Debug",
                    "UserInfo: ${authManager.userInfo()}"
                )
            }
        }

        // Returning true consumes the search or done action once an article was opened; false lets
        // the keyboard handle other actions and unparseable input as usual.
        localBinding.articleIdEdit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                applyNumericInput(localBinding)
            } else {
                false
            }
        }

        localBinding.testArticleButton.setOnClickListener {
            applyNumericInput(localBinding)
        }

        localBinding.consentInformationButton.setOnClickListener {
            startActivitySafely(
                Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:dk.jp.android")
                )
            )
        }

        localBinding.devSettingsButton.setOnClickListener {
            startActivitySafely(Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS))
        }

        localBinding.snowplowButton.setOnClickListener {
            if (this::jpTracking.isInitialized) {
                JPLog.info(
                    logTag(),
                    "Posting snowplow test message "
                )

                // Falls back to a fixed name when logTag() yields null, because trackPageView
                // needs a non-null page name.
                jpTracking.trackPageView(logTag() ?: "DebugFragment")
            }
        }

        localBinding.appInfoButton.setOnClickListener {
            articleListActivity?.refreshIfNeeded()
        }

        localBinding.consentBoxButton.setOnClickListener { view ->

            view.getViewScope().launch(Dispatchers.Main) {
                loadConsentState(
                    localBinding
                )
            }
        }

        // Fills the consent text once on creation; later refreshes come from the button, a consent
        // spinner change and elraTro updates.
        lifecycleScope.launch(Dispatchers.Main) {
            loadConsentState(
                localBinding
            )
        }

        val context = JpApplication.applicationContext
        // The array order fixes the spinner positions, and onItemSelected maps a position back to
        // a value through adapter.getItem.
        val loginStates = LoginState.entries.toTypedArray()
        val adapter = ArrayAdapter(
            context,
            android.R.layout.simple_spinner_item,
            loginStates
        ).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }

        localBinding.mockedLoginState.apply {
            this.adapter = adapter
            onItemSelectedListener = this@DebugFragment
            // Preselects the currently mocked login state so the spinner shows the active override
            // rather than the first entry.
            setSelection(loginStates.indexOf(AuthState.mockedLoginStateFlow().value), false)
        }

        //spinner for mocking full consent state
        val consentModes = ConsentMockMode.entries.toTypedArray()
        val mockAdapter = ArrayAdapter(
            context,
            android.R.layout.simple_spinner_item,
            consentModes
        ).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
        localBinding.mockedConsentState.apply {
            this.adapter = mockAdapter
            onItemSelectedListener = this@DebugFragment
            setSelection(consentModes.indexOf(AuthState.mockedConsentState()), false)
        }

        // selector for environment
        val envArray = firebaseProvider.environments.toTypedArray()
        // Items from getShows are later cast to AudioEnvironment in onItemSelected; any item that
        // is not one falls back to a default there.
        val showMap = podcastUrlProvider.getShows().toTypedArray()

        localBinding.environmentSwitcher.apply {
            this.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, envArray)
                .apply {
                    setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                }
            onItemSelectedListener = this@DebugFragment
            setSelection(envArray.indexOf(AuthState.buildEnvironment()), false)
        }

        // selector for the audio environment
        localBinding.jppolAudioSwitcher.apply {
            this.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, showMap)
                .apply {
                    setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                }
            onItemSelectedListener = this@DebugFragment
            setSelection(showMap.indexOf(AuthState.currentAudioEnvironment()), false)
        }

        // reflect the current access state in the checkboxes
        updateAccessSwitches(localBinding)
        return localBinding.root
    }

    /**
     * Drops the binding before the view is torn down so the destroyed view tree is not kept alive
     * by the fragment.
     */
    override fun onDestroyView() {
        this.binding = null
        super.onDestroyView()
    }

    /**
     * One handler serves all four spinners; when the parent matches none of them, nothing happens.
     * In each branch parent equals a non-null binding view, so the !! on parent holds.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        binding?.let {

            when {
                parent == it.mockedLoginState -> {
                    // set the log-in state such that anonymous or login can be triggered
                    val selected = it.mockedLoginState.adapter.getItem(position)
                        // getItem returns Any, so the safe cast falls back to REAL_STATE, which
                        // removes the override, if the item is not a LoginState.
                        as? LoginState ?: LoginState.REAL_STATE

                    // emit suspends, so it runs in a new standalone scope that is not tied to the
                    // fragment and is not cancelled with it.
                    CoroutineScope(EmptyCoroutineContext).launch(Dispatchers.Default) {
                        AuthState.mockedLoginStateFlow().emit(selected)
                    }

                    parent!!.context.showMessage("Mocked login state is now: ${selected.name}")

                    // Re-reads the access state flow's current value into the two checkboxes.
                    updateAccessSwitches(it)
                }

                parent == it.mockedConsentState -> {
                    // set the consent state to fake/mocked
                    val selected = it.mockedConsentState.adapter.getItem(position)
                        as? ConsentMockMode ?: ConsentMockMode.REAL_STATE

                    AuthState.setMockedConsentState(selected)

                    parent!!.context.showMessage("Mocked consent state is now: ${selected.name}")

                    // update the calculation of the consent state in general
                    lifecycleScope.launch(Dispatchers.Main) {
                        loadConsentState(it)
                    }
                }

                parent == it.environmentSwitcher -> {
                    val selected = it.environmentSwitcher.adapter.getItem(position)
                        // A non-BuildEnvironment item falls back to
                        // AuthState.defaultEnvironment().
                        as? BuildEnvironment ?: AuthState.defaultEnvironment()

                    // restartApp is handed to switchEnvironment as a callback, so the app restart
                    // is left to AuthState.
                    AuthState.switchEnvironment(selected) {
                        restartApp(parent!!)
                    }

                    parent!!.context.showMessage("Environment is now switched to: ${selected.name}")
                }

                parent == it.jppolAudioSwitcher -> {
                    val selected = it.jppolAudioSwitcher.adapter.getItem(position) as? AudioEnvironment
                        ?: AudioEnvironment.fromEnvironment(AuthState.defaultEnvironment())
                    AuthState.switchAudioEnvironment(
                        selected
                    )

                    parent!!.context.showMessage(
                        "JPPolAudio environment is now switched to: ${selected.name}"
                    )
                }
            }
        }
    }

    /** Starts the app's launch activity in a fresh task, so every screen is built again in the switched environment. */
    private fun restartCoroutine(context: Context) {
        // With no launch intent for the package, the method returns without restarting.
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        context.startActivity(Intent.makeRestartActivityTask(launchIntent.component))
    }

    /**
     * Launches the restart in the hosting activity's scope on the default dispatcher, using the
     * spinner's context.
     */
    private fun restartApp(view: AdapterView<*>) {
        val context = view.context
        context.getActivityScope().launch(Dispatchers.Default) {
            restartCoroutine(context)
        }
    }

    /**
     * Resets both the login and the consent override to REAL_STATE, whichever spinner reported no
     * selection.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
        // reset the mocked login and consent state when nothing is selected
        AuthState.mockedLoginStateFlow().tryEmit(LoginState.REAL_STATE)
        AuthState.setMockedConsentState(ConsentMockMode.REAL_STATE)
    }

    override fun onPause() {
        if (::elraTro.isInitialized) {
            elraTro.removeObserver(this)
        }

        super.onPause()
    }

    /**
     * Registering here and unregistering in onPause limits consent updates to the time the screen
     * is resumed.
     */
    override fun onResume() {
        if (::elraTro.isInitialized) {
            elraTro.addObserver(this)
        }

        super.onResume()
    }

    /**
     * Mirrors the access state flow's current grantAccess and grantAccessLight flags into the two
     * checkboxes at the moment of the call.
     */
    private fun updateAccessSwitches(localBinding: ContentDebugBinding) {
        localBinding.grantAccessBox.isChecked =
            authManager.getAccessStateFlow().value.grantAccess

        localBinding.grantAccessLightBox.isChecked =
            authManager.getAccessStateFlow().value.grantAccessLight
    }

    private fun applyNumericInput(localBinding: ContentDebugBinding): Boolean {
        // String.toIntOrNull neither trims nor accepts values outside Int: "42" gives 42, "007"
        // gives 7 and opens article "7", while " 42", "4a", "" and "3000000000" give null.
        val parsedId = localBinding.articleIdEdit.text.toString().toIntOrNull()
        if (parsedId != null) {
            val context = localBinding.root.context
            // The id is passed on as text from the parsed Int, so leading zeros and a plus sign
            // are stripped, for example "+12" becomes "12".
            context.showArticle(toolbarConfig, parsedId.toString())

            articleListActivity?.hideKeyboard(localBinding.articleIdEdit)
            return true
        }

        return false
    }

    // Asks the hosting article list to reload, going online and falling back to cached data
    private fun reloadArticleList() {
        val ctx: Context? = context
        lifecycleScope.launch {
            ctx!!.findArticleListActivity()?.refreshData(FetchPolicy.ONLINE_WITH_FALLBACK)
        }
    }

    companion object Factory {
        private const val DEBUG_TITLE_KEY = "title_key"

        /**
         * A null titleKey is stored as an empty string, so onCreateView still applies the toolbar
         * defaults with an empty title.
         */
        fun newInstance(titleKey: String?): DebugFragment = DebugFragment().apply {
            arguments = Bundle().apply {
                putString(DEBUG_TITLE_KEY, titleKey ?: "")
            }
        }
    }
}
