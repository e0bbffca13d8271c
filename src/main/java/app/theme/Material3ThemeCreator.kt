/*
 * Builds a Material 3 light color scheme from app color resources and exposes it as a wrapper
 * theme for composables. The Context is used only while the object is constructed, to turn
 * resource ids into colors. After that, WrappedMaterialTheme passes those stored colors, together
 * with default typography and shapes, to MaterialTheme around the given content.
 */
package app.theme

import android.content.Context
import androidx.annotation.ColorRes
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.core.content.ContextCompat
import app.res.ColorResources

class Material3ThemeCreator(context: Context) {
    private val typography: Typography = Typography()
    private val shapes: Shapes = Shapes()
    /**
     * Resolved once in the constructor, so later configuration or resource changes are not
     * reflected unless a new instance is created. Several "on" roles, and the background, share
     * the same white resource.
     */
    private val colors = lightColorScheme(
        primary = context.getResolvedColor(ColorResources.colorPrimary),
        onPrimary = context.getResolvedColor(ColorResources.whiteNoAlpha),
        onPrimaryContainer = context.getResolvedColor(ColorResources.whiteNoAlpha),
        secondary = context.getResolvedColor(ColorResources.colorSecondary),
        onSecondary = context.getResolvedColor(ColorResources.whiteNoAlpha),
        onSecondaryContainer = context.getResolvedColor(ColorResources.whiteNoAlpha),
        tertiary = context.getResolvedColor(ColorResources.call_to_action_color),
        onTertiary = context.getResolvedColor(ColorResources.whiteNoAlpha),
        background = context.getResolvedColor(ColorResources.whiteNoAlpha),
    )

    private fun Context.getResolvedColor(@ColorRes id: Int): Color {
        // ContextCompat.getColor returns a packed ARGB int, which the Compose Color constructor
        // wraps directly.
        return Color(ContextCompat.getColor(this, id))
    }

    @Composable
    fun WrappedMaterialTheme(composableContent: @Composable () -> Unit) {
        MaterialTheme(
            colorScheme = colors,
            shapes = shapes,
            typography = typography,
            content = composableContent,
        )
    }
}
