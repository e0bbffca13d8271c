/*
 * Holds one process-wide instance whose only state is the paywall flag. Every selectability
 * accessor returns the inverse of that flag, read again on each call.
 */
package app.article

/**
 * Article view settings shared by the content holders. Article text is selectable only while no
 * paywall covers it; ArticleViewFragment sets isPaywallVisible.
 */
class AppSettings private constructor() {

    /**
     * Volatile, so a write from the fragment is seen by holders that read on another thread.
     */
    @Volatile
    var isPaywallVisible: Boolean = false

    val textSelectable: Boolean
        get() = !isPaywallVisible

    fun isTextSelectable(): Boolean = textSelectable

    fun isTextSelectionEnabled(): Boolean = textSelectable

    companion object {
        val instance = AppSettings()

        fun instance(): AppSettings = instance

        /**
         * The companion property instance already compiles to a getInstance getter, so this
         * function needs another JVM name to avoid a clash.
         */
        @JvmName("obtainInstance")
        fun getInstance(): AppSettings = instance

        val textSelectable: Boolean
            get() = instance.textSelectable
    }
}

val appSettings: AppSettings
    get() = AppSettings.instance
