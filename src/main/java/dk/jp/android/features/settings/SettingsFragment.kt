/*
 * Shows the settings screen from an XML preference resource and connects its entries to actions on
 * the host ArticleListActivity. onViewCreated builds a feedback email chooser that carries device
 * debug info and passes it to setupPreferenceListeners. If the host is not that activity type, no
 * listeners are set. Notification state is checked again on every resume and after the permission
 * dialog closes: the notification entry is enabled only when notifications are on, and an
 * ask-for-permission entry is shown otherwise. The consent entry is shown and clickable only when
 * usercentricsEnabled is set.
 */
package dk.jp.android.features.settings

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import dagger.hilt.android.AndroidEntryPoint
import app.auth.ConsentProvider
import dk.jp.android.app.JpApplication
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.android.features.openSourceLicenses.OpenSourceLicensesDialogFragment
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.res.AuthFlags
import app.BuildConfig
import app.res.ColorResources
import app.res.StringResources
import app.res.XmlResources
import app.actions.findArticleListActivity
import app.actions.startActivitySafely
import app.actions.applyLocaleConfiguration

@AndroidEntryPoint
class SettingsFragment : Hilt_SettingsFragment() {

    /**
     * Provides the debug info placed in the feedback email body. Hilt injects it while the
     * fragment attaches, before onViewCreated reads it.
     */
    @Inject
    lateinit var deviceInformationInterface: ConsentProvider
    /**
     * The launcher is registered at construction, because the activity result API requires
     * registration before the fragment is created.
     */
    private val notificationPermissionLauncher = registerForActivityResult(RequestPermission()) { granted ->
        onNotificationPermissionResult(granted)
    }

    fun isNotificationPermissionGranted(): Boolean {
        // areNotificationsEnabled also reports false when the user has turned notifications off in
        // system settings, not only when the Android 13 runtime permission is missing.
        return NotificationManagerCompat.from(JpApplication.applicationContext).areNotificationsEnabled()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(XmlResources.preferences)
    }

    /**
     * The email intent is null when no app can handle it, and then the feedback click does nothing
     * but still reports the click as handled.
     */
    fun setupPreferenceListeners(jpActivity: ArticleListActivity, feedbackEmailChooserIntent: Intent?) {
        // Only the consent listener depends on the flag. The email intent is passed to it but not
        // used.
        getConsentPreference()?.let {
            if (BuildConfig.usercentricsEnabled) {
                it.setOnPreferenceClickListener { onShowConsentClicked(feedbackEmailChooserIntent, jpActivity, it) } }
        }

        // Each of the remaining listeners is set only if a preference with that key exists in the
        // loaded XML.
        val notificationSettingsPreference: Preference? = findPreference<Preference>("notification_settings")
        notificationSettingsPreference?.setOnPreferenceClickListener { onNotificationSettingsClicked(jpActivity, it) }

        val feedbackEmailPreference: Preference? = findPreference<Preference>("feedback_email")
        feedbackEmailPreference?.setOnPreferenceClickListener { onFeedbackEmailClicked(feedbackEmailChooserIntent, jpActivity, it) }

        val reviewPreference: Preference? = findPreference<Preference>("review_app")
        reviewPreference?.setOnPreferenceClickListener { onReviewAppClicked(jpActivity, it) }

        val openSourceLicensesPreference: Preference? = findPreference<Preference>("open_source_licenses")
        openSourceLicensesPreference?.setOnPreferenceClickListener { onOpenSourceLicensesClicked(jpActivity, it) }

    }

    fun getConsentPreference(): Preference? {
        return findPreference<Preference>("show_consent")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context.applyLocaleConfiguration())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // This runs after super.onCreateView. By then onCreatePreferences has loaded the
        // preferences, so the lookup can find the entry.
        getConsentPreference()?.setVisible(BuildConfig.usercentricsEnabled)
        return view
    }

    override fun onResume() {
        super.onResume()
        // Because this runs on every resume, returning from the system notification settings
        // updates the screen.
        refreshNotificationPreferences()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activity = activity as? ArticleListActivity
        activity?.let { jpActivity ->
            jpActivity.lifecycleScope.launch(Dispatchers.Main) {
                val color = ContextCompat.getColor(jpActivity, ColorResources.colorPrimary)
                jpActivity.setDividerColor(color)
                jpActivity.applyToolbarTitleDefaults(null, true)
            }

            val devEmail = arrayOf(jpActivity.resources.getString(StringResources.feedback_email_address))
            val devEmailSubject = jpActivity.resources.getString(StringResources.feedback_email_subject)
            val deviceInfo = deviceInformationInterface.debugInfo

            // SENDTO with a bare mailto: URI limits handlers to email apps. The recipient, subject
            // and device info are sent as extras.
            val emailSelectorIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))

            emailSelectorIntent.putExtra(Intent.EXTRA_EMAIL, devEmail)
            emailSelectorIntent.putExtra(Intent.EXTRA_SUBJECT, devEmailSubject)
            emailSelectorIntent.putExtra(Intent.EXTRA_TEXT, deviceInfo)

            val customEmailChooserIntent = Intent.createChooser(emailSelectorIntent, null)
            val packageManager = jpActivity.packageManager
            val emailIntent = if (customEmailChooserIntent.resolveActivity(packageManager) != null) {
                customEmailChooserIntent
            } else {
                null
            }

            setupPreferenceListeners(jpActivity, emailIntent)
        }

        // Removes the divider of a platform ListView with the standard list id, if the layout
        // contains one. Otherwise nothing happens.
        view.findViewById<ListView>(android.R.id.list)?.setDivider(null)
    }

    fun requestNotificationPermission()
    {
        // Does nothing when notifications are already enabled.
        if (!isNotificationPermissionGranted()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Android 13+ uses runtime permission.
                notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            } else {
                // Pre-Android 13: no runtime permission; user controls notifications in system settings.
                findArticleListActivity()?.let { activity ->
                    openAppNotificationSettings(activity)
                }
            }
        }
    }

    fun refreshNotificationPreferences() {
        val granted = isNotificationPermissionGranted()

        val notificationPreference: Preference? = findPreference<Preference>(getString(StringResources.sharedpreferences_notification_key))
        notificationPreference?.isEnabled = granted
        val askForPermissionPreference: Preference? = findPreference<Preference>(getString(StringResources.sharedpreferences_notifications_ask_for_permission_key))
        // This entry is the inverse of the notification entry: shown and enabled when
        // notifications are off, hidden when they are on. Its click listener is set again on each
        // refresh and replaces the previous one.
        askForPermissionPreference?.apply {
            isEnabled = !granted
            isVisible = !granted
            setOnPreferenceClickListener {
                onNotificationPermissionPreferenceClicked(it)
            }
        }
    }

    fun openAppNotificationSettings(activity: ArticleListActivity) {
        val intent = Intent()
        // From API 26 the platform action and package extra are used. Older releases get the same
        // action string with app_package and app_uid extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
        } else {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", activity.packageName)
            intent.putExtra("app_uid", activity.applicationInfo.uid)
        }
        activity.startActivitySafely(intent)
    }

    private fun onShowConsentClicked(intent: Intent?, activity: ArticleListActivity, it: Preference): Boolean {
        activity.showConsent()
        return true
    }

    private fun onNotificationSettingsClicked(jpActivity: ArticleListActivity, it: Preference): Boolean {
        openAppNotificationSettings(jpActivity)
        return true
    }

    private fun onFeedbackEmailClicked(intent: Intent?, activity: ArticleListActivity, it: Preference): Boolean {
        return if (intent != null) {
            activity.startActivitySafely(intent)
            true
        } else {
            true
        }
    }

    private fun onReviewAppClicked(jpActivity: ArticleListActivity, it: Preference): Boolean {
        // The review target is the intent attached to the preference. Without one, the click is
        // still reported as handled.
        val reviewIntent = it.intent
        if (reviewIntent != null) {
            jpActivity.startActivitySafely(reviewIntent)
            return true
        }
        return true
    }

    private fun onOpenSourceLicensesClicked(jpActivity: ArticleListActivity, it: Preference): Boolean {
        OpenSourceLicensesDialogFragment().showLicenses(jpActivity)
        return true
    }

    private fun onNotificationPermissionPreferenceClicked(it: Preference): Boolean {
        requestNotificationPermission()
        return true
    }

    /**
     * The granted flag is ignored, and the preferences are recomputed from the current system
     * state.
     */
    private fun onNotificationPermissionResult(granted: Boolean) {
        refreshNotificationPreferences()
    }
}
