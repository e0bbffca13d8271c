/*
 * Context extensions that route articles, links, messages and intents through the
 * ArticleListActivity found by unwrapping ContextWrapper chains, plus helpers for font scale and
 * locale. Most actions start with findArticleListActivity and do nothing when no such activity
 * sits behind the context. openLink sends values that extractArticleIdOrDesktop recognises to
 * showArticle and everything else to openUri. openUri tries a Custom Tab, then a plain ACTION_VIEW
 * intent, then a snackbar naming the scheme. applyLocaleConfiguration changes the current
 * configuration through applyFontScale and then setDanishLocale before building a configuration
 * context from it.
 */
package app.actions

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.net.Uri
import android.os.LocaleList
import android.util.DisplayMetrics
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.res.ConfigurationHelper
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import toolbar.ToolbarConfig
import app.auth.AuthManagerView as ElraTro
import app.referer.ExternalReferer
import app.res.ArrayResources
import app.res.StringResources
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.common.JPLog
import dk.jp.common.NetworkConnectivityMonitor
import kotlinx.coroutines.CoroutineScope
import kotlin.math.abs

/**
 * Safe extension to get lifecycle scope from Activity, with fallback
 */
fun Context.getActivityScope(): CoroutineScope {
    // If context is an Activity, use its lifecycle scope for automatic cancellation

    return findLifecycleOwner() ?: CoroutineScope(kotlin.coroutines.EmptyCoroutineContext)

}

/**
 * Find the underlying ArticleListActivity from a possibly wrapped context.
 */
fun Context.findArticleListActivity(): ArticleListActivity? {

    if (this is ArticleListActivity) return this
    // Walks down baseContext links one wrapper at a time; a chain without an ArticleListActivity
    // ends at a non-wrapper context and yields null.
    if (this is ContextWrapper) return this.baseContext.findArticleListActivity()
    return null
}

fun Context.findNavigationHost(): ElraTro? {
    // Same unwrapping as findArticleListActivity, stopping at the first ElraTro in the
    // wrapper chain.
    if (this is ElraTro) return this
    if (this is ContextWrapper) return this.baseContext.findNavigationHost()
    return null
}

fun Context.getDefaultPreferences(): SharedPreferences {
    val context = this
    // Going through the application context means callers share one default preferences file,
    // whichever wrapper or activity the call starts from.
    return PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
}

/**
 * Null when no ArticleListActivity is reachable; getActivityScope supplies its own scope in that
 * case.
 */
fun Context.findLifecycleOwner(): LifecycleCoroutineScope? {
    val mainActivity: ArticleListActivity? = findArticleListActivity()
    return mainActivity?.lifecycleScope
}

/** Opens an article through the hosting ArticleListActivity */
fun Context.showArticle(
    webView: ToolbarConfig?,
    articleId: String,
    navigation: ExternalReferer? = null,
) {
    // Does nothing when no ArticleListActivity is reachable from this context.
    val mainActivity: ArticleListActivity? = findArticleListActivity()
    mainActivity?.openArticle(webView, articleId, navigation)
}

/** Opens a link as an article when it points to one, otherwise as a uri */
fun Context.openLink(webView: ToolbarConfig?, url: String?) {
    // A null url is silently ignored.
    if (url != null) {
        val parsed = Uri.parse(url)
        if (parsed != null) {
            // A non-null result goes to showArticle, and the early return keeps openUri from also
            // launching the same link.
            val asNumber = url.extractArticleIdOrDesktop(false)
            if (asNumber != null) {
                showArticle(webView, asNumber)
                return
            }
            openUri(parsed)
        }
    }
}

fun Context.openUri(parsed: Uri) {
    val mainActivity: ArticleListActivity? = findArticleListActivity()

    if (mainActivity != null) {
        try {
            // First choice is a Custom Tab; if no activity can handle it, the
            // ActivityNotFoundException branch retries with a plain ACTION_VIEW intent.
            val build = CustomTabsIntent.Builder().build()
            build.launchUrl(mainActivity, parsed)
        } catch (e: ActivityNotFoundException) {
            val intent = Intent(Intent.ACTION_VIEW, parsed)
            //try to run regular ACTION_VIEW
            try {
                mainActivity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // Only uris with a scheme get the snackbar, whose text is formatted with that
                // scheme; for example, mailto:x passes "mailto".
                if (intent.scheme != null) {
                    mainActivity.showSnackbarMessage(
                        mainActivity.getString(StringResources.activity_not_found, intent.scheme?.toString())
                    )
                }
            } catch (e: Exception) {
                JPLog.logException(Firebase.crashlytics, mainActivity.simpleClassName, e.fillInStackTrace())
            }

        } catch (e: Exception) {
            // Any other failure while building or launching the Custom Tab is only logged to
            // Crashlytics under the activity's class name.
            JPLog.logException(Firebase.crashlytics, mainActivity.simpleClassName, e.fillInStackTrace())
        }
    }

}

/** Opens a link when online, otherwise shows a no-internet message */
fun Context.openUriIfOnline(url: String?) {
    if (url != null) {
        val parsed = Uri.parse(url)
        if (parsed != null) {
            // Connectivity is checked once before launching; when offline, the uri is dropped and
            // only the no-internet snackbar is shown.
            if (NetworkConnectivityMonitor.isConnected()) {
                openUri(parsed)
            } else {
                val mainActivity: ArticleListActivity? = findArticleListActivity()
                if (mainActivity != null) {
                    mainActivity.showSnackbarWithDefaults(
                        StringResources.loading_no_internet
                    )
                }
            }
        }
    }
}


/**
 * Applies the stored font scale and the Danish locale to a configuration context.
 */
fun Context.applyLocaleConfiguration(): Context {
    val context = this
    val configuration = context.resources.configuration
    // Both helpers change this context's current configuration object in place before it is copied
    // into the new context, font scale first and then locale.
    applyFontScale(configuration, context)
    setDanishLocale(configuration)
    // If creating the configuration context throws, the failure is logged and the unchanged
    // receiver is returned, so callers still get a context.
    val retContext = try {
        context.createConfigurationContext(configuration)
    } catch (e: Exception) {
        JPLog.logException(Firebase.crashlytics, "scaleAndSetLanguageContext", e.fillInStackTrace())
        context
    }
    return retContext
}

/**
 * Sets the process-wide default Locale and LocaleList to "da" as well as the configuration's
 * locale, locales and layout direction, so code using Locale.getDefault, such as the date pattern
 * in formatRelativeDate, follows it too.
 */
fun setDanishLocale(configuration: Configuration) {
    val dkLocale = java.util.Locale("da")
    java.util.Locale.setDefault(dkLocale)
    val dkLocales = LocaleList(dkLocale)
    LocaleList.setDefault(dkLocales)
    configuration.setLocale(dkLocale)
    configuration.setLocales(dkLocales)
    configuration.setLayoutDirection(dkLocale)
}

fun applyFontScale(configuration: Configuration, context: Context) {
    val preferences = PreferenceManager.getDefaultSharedPreferences(context)

    val sharedpreferencesListFontSize = context.getString(StringResources.sharedpreferences_list_font_size)
    // Read before the assignment at the end, because applyLocaleConfiguration passes this same
    // configuration object, which is then overwritten.
    val fontScaleFromConfiguration = context.resources.configuration.fontScale
    // The preference holds a string; a missing key yields "-1", which marks the scale as not yet
    // chosen.
    var fontScale: Float = (preferences.getString(sharedpreferencesListFontSize, "-1") ?: "1").toFloat()
    // First run: pick the list value closest to the system scale and store it, so later calls
    // reuse it. For example, values 0.85, 1.0 and 1.15 with system scale 1.1 give 1.15, because
    // 0.05 is less than 0.1.
    if (fontScale == -1f) {
        val values: Array<String> =
            context.resources.getStringArray(ArrayResources.preferences_font_scale_list_values)
        val floatArray: List<Float> = values.map { value -> value.toFloat() }

        fontScale =
            findClosestFloat(floatArray, fontScaleFromConfiguration)

        val editor = preferences.edit()
        editor.putString(
            sharedpreferencesListFontSize,
            fontScale.toString()
        )
        editor.apply()
        JPLog.warn(
            "",
            "FontScale not set, setting to: $fontScale based on systemFontScale: $fontScaleFromConfiguration "
        )
    }

    configuration.fontScale = fontScale
    val metrics: DisplayMetrics = context.resources.displayMetrics
    // scaledDensity becomes the base density (densityDpi / 160) times the chosen scale; for
    // example, 480 dpi at scale 1.15 gives 3.0 × 1.15 = 3.45.
    val defaultDensity: Float = ConfigurationHelper.getDensityDpi(context.resources) / 160.0f
    metrics.scaledDensity = defaultDensity * configuration.fontScale
}

/**
 * Picks the element with the smallest absolute distance to the target, and the first such element
 * on ties; an empty list returns the target itself.
 */
internal fun findClosestFloat(floatArray: List<Float>, targetFloat: Float): Float {
    return floatArray.minByOrNull { abs(it - targetFloat) } ?: targetFloat
}

/**
 * Show snack bar message - warns with message
 */
internal fun Context.showMessage(msg: String) {
    val mainActivity: ArticleListActivity? = findArticleListActivity()
    // The snackbar appears only when an ArticleListActivity is reachable, but the warning is
    // logged either way under the receiver's class name.
    mainActivity?.showSnackbarMessage(msg)
    JPLog.warn(this::class.java.simpleName, msg)
}

/**
 * When offline, this shows the no-internet snackbar. When online, it starts the intent and, if
 * nothing handles it, shows a snackbar naming the scheme when there is one. Other exceptions are
 * logged.
 */
fun Context.startIntentIfOnline(intent: Intent) {
    if (NetworkConnectivityMonitor.isConnected()) {
        val mainActivity: ArticleListActivity? = findArticleListActivity()
        if (mainActivity != null) {
            try {
                mainActivity.startActivity(intent)
            } catch (e: android.content.ActivityNotFoundException) {
                if (intent.scheme != null) {
                    mainActivity.showSnackbarMessage(
                        mainActivity.getString(StringResources.activity_not_found, intent.scheme?.toString())
                    )
                }
            } catch (e: java.lang.Exception) {
                JPLog.logException(Firebase.crashlytics, mainActivity.simpleClassName, e.fillInStackTrace())
            }
        }
    } else {
        val mainActivity: ArticleListActivity? = findArticleListActivity()
        if (mainActivity != null) {
            mainActivity.showSnackbarWithDefaults(
                StringResources.loading_no_internet
            )
        }
    }
}

/**
 * @return The class name of this. Primarily used for logging.
 */
internal val ContextWrapper.simpleClassName
    get() = this::class.java.simpleName
