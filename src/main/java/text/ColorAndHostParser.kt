package text

import androidx.core.text.HtmlCompat

object ColorAndHostParser {
    /** The title as plain text: markup and entities resolved, surrounding white space removed. */
    fun cleanTitle(title: String): String =
        HtmlCompat.fromHtml(title, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()
}
