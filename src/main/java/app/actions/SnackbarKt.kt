/*
 * Extension functions for Material Snackbars. createSnackbar builds a snackbar inside a
 * SnackbarHost's container, anchored to the host's anchor view, with message text that can span
 * several lines. The two showSnackbar overloads resolve the message text and show it for
 * LENGTH_LONG. styleSnackbar is separate and chainable: it applies colors, padding and a text
 * style to a snackbar that has already been built.
 */
package app.actions

import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import app.base.SnackbarHost
import app.res.ColorResources
import app.res.StyleResources
import app.res.R as MaterialR
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import kotlin.math.roundToInt

/**
 * Styling of Snackbars
 * @param color provides the color for the button. If not given, the primary color is used
 */
fun Snackbar.styleSnackbar(
    color: Int = ContextCompat.getColor(
        view.context,
        ColorResources.colorPrimary
    )
): Snackbar {


    setActionTextColor(
        ContextCompat.getColor(
            view.context,
            ColorResources.whiteNoAlpha
        )
    )

    view.setBackgroundColor(
        ContextCompat.getColor(
            view.context,
            ColorResources.status_message_background_color
        )
    )


    // The action button is looked up by its Material id and may be absent, in which case only the
    // colors above are applied. The padding is 10dp converted to pixels: for example, a density of
    // 2.75 gives 27.5, which rounds to 28 px.
    val actionButton = view.findViewById<Button>(MaterialR.id.snackbar_action)
    actionButton?.let {
        it.setBackgroundColor(color)
        val dp10 = context.resources.displayMetrics.density * 10
        val px10 = dp10.roundToInt()
        it.setPadding(px10, 0, px10, 0)
    }

    val bodyText: TextView? = view.findViewById(MaterialR.id.snackbar_text)
    bodyText?.let {
        TextViewCompat.setTextAppearance(
            it, StyleResources.ArticleText
        )
        // Long messages wrap over at most six lines.
        it.maxLines = 6
    }


    return this
}


fun SnackbarHost.createSnackbar(message: String, @BaseTransientBottomBar.Duration duration: Int): Snackbar? {
    // With no container, nothing is built and null is returned, so a caller's chained show() is
    // skipped.
    val layout = getSnackbarContainer() ?: return null
    val fab = anchorView()
    val snackbar = Snackbar
        .make(layout, message, duration)
        .setAnchorView(fab)

    // Lets the message wrap instead of staying on one line.
    snackbar.view.findViewById<TextView>(MaterialR.id.snackbar_text)?.isSingleLine = false
    return snackbar
}


/**
 * Shows a Snackbar
 *
 * @param resourceId - the resource id with the message to use
 */
fun SnackbarHost.showSnackbar(@StringRes resourceId: Int, tag: String? = null) {
    // The string is resolved from the container's context; when there is no container, nothing is
    // shown.
    getSnackbarContainer()?.let {
        val text = it.context.getString(resourceId)
        showSnackbar(text)

    }
}

/**
 * Shows a Snackbar
 *
 * @param text the message to show
 */
fun SnackbarHost.showSnackbar(text: String, tag: String? = null) {
    createSnackbar(text, Snackbar.LENGTH_LONG)?.show()

}
