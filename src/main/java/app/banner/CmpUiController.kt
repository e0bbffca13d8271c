/*
 * Drives the consent banner. open or show stores the caller's callback and asks the presenter from
 * UiPresenterProvider to prepare factory data for the settings id and variant key. The banner is
 * then built or reused and given its layout inside UiUtils.postAction. The first build starts a
 * template load through the shared UiLoader and makes a theme from the settings theme plus
 * configured overrides. UiEventListener routes banner events back, and a result reaches the stored
 * callback once before dispose tears everything down.
 */
package app.banner

import android.content.Context
import uitools.UiUtils
import template.UiTemplateHandle
import java.lang.ref.WeakReference
import callbacks.ResultCallback
import sources.UiTemplateSource
import ui.theme.ThemeData
import loading.LoadRequest
import factory.PredefinedUiFactoryHolder
import factory.UiFactoryConfig
import factory.UiLoader
import events.InitialState
import events.UiEventCallback

/**
 * With a null config, the settings id, tenant id, configured variant and theme overrides all pass
 * on as null.
 */
class CmpUiController(context: Context, private val config: CmpSettings?) {

    /**
     * Cached banner, set on first creation and cleared by dispose, so repeated show calls reuse
     * it.
     */
    private var ui: BannerPresenter? = null
    /**
     * Held weakly so the controller does not keep the Context alive; getContext returns null once
     * it is collected.
     */
    private val contextRef = WeakReference<Context>(context)
    /**
     * Callback for the pending request; a later show replaces it, and onResult clears it after one
     * call.
     */
    private var callback: ((ConsentUserResponse) -> Unit)? = null

    /**
     * The banner is hidden before its reference is dropped; shutdown then clears the shared
     * UiLoader.instance, which affects loads started elsewhere too.
     */
    fun dispose() {
        ui?.hide()
        ui = null
        this.callback = null
        shutdown()
    }

    fun show(uiVariant: UiVariant?, callback: (ConsentUserResponse) -> Unit) {
        this.callback = callback

        val presenter = UiPresenterProvider.presenter()
        presenter.presentFor(config?.settingsId(), uiVariant?.key()) {
            // An explicit variant wins; with a null uiVariant the variant comes from the layout's
            // variantName in the loaded settings.
            val variant = uiVariant ?: UiVariantFactory.variantOf(it.uiConfig().cmpData().settings().layout().variantName())
            // If the Context was collected before the data arrived, the request ends here with
            // nothing shown.
            val context = getContext() ?: return@presentFor
            UiUtils.postAction(context) {
                // isDefault is true only when the resolved variant equals UiVariant.Default;
                // applyLayout also runs on a cached banner, so a second show with another variant
                // relayouts it.
                getOrCreateUi(
                        context,
                        presenter,
                        config?.uiSettings()?.tenantId(),
                        variant == UiVariant.Default,
                        it,
                ).applyLayout(variant)
            }
        }
    }

    private fun getContext(): Context? = contextRef.get()

    private fun getOrCreateUi(context: Context,
                              presenter: UiPresenter,
                              tenantId: Int?,
                              isDefault: Boolean,
                              factoryHolder: PredefinedUiFactoryHolder,
    ): BannerPresenter {
        // Once ui is set it is returned unchanged and the new tenant id, default flag and factory
        // holder are ignored; only the first call fetches the template and builds the theme.
        return ui ?: run {
            val uiConfig: UiFactoryConfig = factoryHolder.uiConfig()
            // The fetch starts before the banner exists, and its result goes to the UiPresenter
            // through ResultCallback, not to the banner.
            fetchUiTemplate(presenter, factoryHolder.templateSource(), uiConfig.cmpData().settings().templates().handle())
            val themeData: ThemeData = ThemeData.create(
                    theme = uiConfig.cmpData().settings().theme(),
                    overrides = this.config?.themeOverrides()
            )
            BannerPresenter(context, themeData, config, tenantId, isDefault, UiEventListener(), uiConfig)
        }.also {
            ui = it
        }
    }

    /**
     * Without a template source nothing is loaded and the banner is still built.
     */
    private fun fetchUiTemplate(presenter: UiPresenter, source: UiTemplateSource?, handle: UiTemplateHandle) {
        if (source == null) return
        UiLoader.instance.load(LoadRequest(source.location()), source.id(), ResultCallback(presenter), handle)
    }

    /**
     * Uses the configured variant; when that is null, show resolves it from the loaded settings.
     */
    fun open(callback: (ConsentUserResponse) -> Unit) {
        val uiVariant = config?.uiSettings()?.variant()
        this.show(uiVariant, callback)
    }

    private fun shutdown() {
        UiLoader.instance.clear()
    }

    private inner class UiEventListener : UiEventCallback {
        override fun onMessage(message: String?) {
            // Messages are dropped once the Context is gone; a null message becomes an empty
            // toast.
            val context = this@CmpUiController.getContext() ?: return
            UiUtils.showToast(context, message.orEmpty())
        }

        override fun onInitialState(initialState: InitialState) {
            // Has no effect if the banner was already disposed.
            this@CmpUiController.ui?.showPreferences(initialState)
        }

        /**
         * The callback fires at most once per request; dispose then clears ui, so a later open
         * builds a fresh banner.
         */
        override fun onResult(response: ConsentUserResponse) {
            this@CmpUiController.callback?.invoke(response)
            this@CmpUiController.callback = null
            this@CmpUiController.dispose()
        }
    }
}
