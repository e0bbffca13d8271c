/*
 * Builds and drives a consent banner dialog on top of a weakly held context. When the context is
 * alive at construction, init creates a toggle state, an invisible container, a layout wrapping
 * that container and a dialog showing the layout's view. applyLayout and showPreferences then put
 * screens into the container, and both need viewState, so they must run before reset clears it.
 * hide clears the container, dismisses through the layout when one exists, restores the status bar
 * colour, and ends in reset, which drops every view reference.
 */
package app.banner

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.screen.BannerScreen
import app.toggle.ToggleState
import app.toggle.ToggleStateImpl
import container.BannerAction
import container.BannerContainer
import container.BannerCoordinator
import container.BannerLayout
import container.DefaultBannerLayout
import holder.UiHolder
import holder.UiIds
import java.lang.ref.WeakReference
import preferences.PreferencesScreen
import ui.theme.ThemeData
import util.isDestroyed
import util.themed

internal class BannerPresenter(
    context: Context,
    private val theme: ThemeData,
    private val settings: CmpSettings?,
    colorOverride: Int?,
    isFullscreen: Boolean,
    private val coordinator: BannerCoordinator,
    private val uiHolder: UiHolder,
) {
    // Context
    private val contextRef = WeakReference(context)
    val context: Context? get() = contextRef.get()
    /**
     * Captured once at construction so restoreStatusBarColor can put it back later; it is null
     * when the context is not an Activity.
     */
    private val originalStatusBarColor = (context as? Activity)?.window?.statusBarColor
    internal val themedContext: Context? = context?.themed()

    // Layout settings
    private val isLargeScreenLazy = lazy { isLandscape() || isTabletLayout() }
    /**
     * Falls back to LinkSettings.BOTH when settings, uiSettings or links is null, and is read only
     * once.
     */
    private val layoutType by lazy { settings?.uiSettings?.links ?: LinkSettings.BOTH }
    /**
     * Computed on first read only: true in landscape or on a large or larger screen, and later
     * configuration changes do not update it.
     */
    internal val isLargeScreen: Boolean get() = isLargeScreenLazy.value

    // View
    private var viewState: ToggleState? = null
    private var bannerLayout: BannerLayout? = null
    private var bannerContainer: BannerContainer? = null
    private var dialog: AlertDialog? = null

    /**
     * If the context is already gone, every view field stays null, so hide only restores the
     * colour and applyLayout or showPreferences must not be called.
     */
    init {
        context?.let {
            val isFullscreenDialog = settings?.uiSettings?.windowFullscreen ?: false
            viewState = ToggleStateImpl()
            bannerContainer = BannerContainer(
                context = it,
                theme = theme,
                themedContext = themedContext ?: it.themed(),
                isFullscreen = isFullscreenDialog
            ).apply {
                id = UiIds.ucBannerContainer
                visibility = View.INVISIBLE
            }
            // bannerContainer is non-null here because it was assigned just above.
            bannerLayout = DefaultBannerLayout(it, theme, colorOverride, bannerContainer!!, isFullscreen)

            val view = bannerLayout!!.createView()
            // A null flag counts as false, so the back button stays enabled unless it is
            // explicitly disabled.
            val enableBackButton = !(settings?.uiSettings?.disableSystemBackButton ?: false)
            // Status bar padding is requested only when a custom status bar colour is configured.
            val padStatusBar = settings?.uiSettings?.statusBarColor != null
            dialog = BannerDialogFactory.createDialog(
                context = themedContext ?: it.themed(),
                view = view,
                enableBackButton = enableBackButton,
                padStatusBar = padStatusBar,
                isLargeScreen = isFullscreenDialog,
                onCancel = {
                    val response = uiHolder.consentManager.close()
                    coordinator.handleResponse(response.toConsentResponse())
                }
            )
            bannerLayout?.load()
        }
    }

    // API – Lifecycle
    fun reset() {
        // reset releases references but never dismisses the dialog, so a dialog still showing is
        // left to dismissDialogEffectively.
        viewState?.dispose()
        viewState = null
        dialog = null
        bannerContainer = null
        bannerLayout = null
    }

    fun hide() {
        bannerContainer?.clear()
        // The layout receives dismissDialogEffectively to run when it finishes dismissing; when
        // bannerLayout is null, it runs directly instead.
        bannerLayout?.dismiss(::dismissDialogEffectively) ?: dismissDialogEffectively()
        // This runs right after the dismiss request and does not wait for the layout's callback.
        restoreStatusBarColor()
    }

    private fun dismissDialogEffectively() {
        val c = context
        // For a context that util isDestroyed reports as destroyed, the dialog is not touched and
        // only the references are dropped.
        if (c != null && c.isDestroyed()) {
            reset()
            return
        }
        dialog?.takeIf { it.isShowing }?.dismiss()
        reset()
    }

    // Orientation
    private fun isLandscape(): Boolean {
        val c = context ?: return false
        val config = c.resources?.configuration ?: return false
        return config.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    private fun isTabletLayout(): Boolean {
        val c = context ?: return false
        // The mask isolates the size class, so both large and xlarge count as tablet.
        val screenSize = c.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    private fun restoreStatusBarColor() {
        // Nothing is restored unless a status bar colour was configured, and even then an Activity
        // window and a captured original colour are both required.
        settings?.uiSettings?.statusBarColor ?: return
        val window = (context as? Activity)?.window
        val originalColor = originalStatusBarColor
        if (window != null && originalColor != null) {
            window.setStatusBarColor(originalColor)
        }
    }

    /**
     * Builds a BannerScreen from the UI data and settings and passes it with the optional primary
     * and secondary colours; viewState must still be set.
     */
    internal fun applyLayout(layout: BannerLayoutType) {
        val screen = BannerScreen(
            layout = layout,
            layoutTexts = uiHolder.uiData.content.layoutTexts,
            consentManager = uiHolder.consentManager,
            buttonColors = uiHolder.uiData.content.customization.buttonColors,
            theme = theme,
            generalSettings = settings?.generalSettings,
            logo = settings?.uiSettings?.logo,
            layoutType = layoutType,
            coordinator = coordinator,
            viewState = viewState!!,
            useCustomLegalLink = uiHolder.uiData.content.customization.legalLinks,
            statusBarColor = settings?.uiSettings?.statusBarColor,
            isLargeScreen = isLargeScreen
        )
        bannerContainer?.applyScreen(
            screen = screen,
            type = layout,
            primaryColor = settings?.generalSettings?.primaryColor,
            secondaryColor = settings?.generalSettings?.secondaryColor
        )
    }

    internal fun showPreferences(action: BannerAction) {
        // Returns quietly if the context has been collected; the screen is built with null
        // layoutTexts.
        val context = context ?: return
        settings?.preferencesSettings
        val screen = PreferencesScreen(
            context = context,
            viewState = viewState!!,
            consentManager = uiHolder.consentManager,
            tracker = uiHolder.tracker,
            logger = uiHolder.uiData.content.logger,
            settingsId = uiHolder.uiData.settingsId,
            layoutTexts = null,
            action = action,
            logo = settings?.uiSettings?.logo,
            customization = uiHolder.uiData.content.customization,
            theme = theme,
            isLargeScreen = isLargeScreen,
            coordinator = coordinator,
            layoutType = layoutType,
            statusBarColor = settings?.uiSettings?.statusBarColor
        )
        bannerContainer?.showPreferences(screen)
    }
}
