package app.actions

import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import androidx.core.content.ContextCompat
import text.ColorAndHostParser
import app.res.BoolResources
import app.res.ColorResources
import dk.jp.android.app.JpApplication

abstract class SectionColors {

    companion object {

        /**
         * Returns the section's parsed color when section colors are enabled or forced, and the
         * primary color otherwise or when the section has no parsed color.
         */
        fun resolveSectionColor(section: String?, forceSection: Boolean = false): Int {
            val ctx = JpApplication.applicationContext
            val useSectionColors = ctx.resources.getBoolean(BoolResources.use_section_colors)
            val defaultColor = ContextCompat.getColor(ctx, ColorResources.colorPrimary)
            // A null section always falls back to the primary color, even when forceSection is
            // true.
            if ((forceSection || useSectionColors) && section != null) {
                return ColorAndHostParser.colorForSection(section)
                        ?.toInt()
                        ?: defaultColor
            }
            return defaultColor
        }
        /**
         * Applies a color to a view (used for divider color)
         *
         * @param res the resources instance to check whether we have section colors
         * @param divider the divider view that should get the color applied to it
         * @param color the color applied to the divider
         */
        fun applyDividerColor(res: Resources, divider: View, color: Int) {
            val useSectionColors = res.getBoolean(BoolResources.use_section_colors)
            // When section colors are off, the divider keeps its existing background unchanged.
            if (useSectionColors) {
                divider.background.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC)
                divider.requestLayout()
            }
        }

    }
}
