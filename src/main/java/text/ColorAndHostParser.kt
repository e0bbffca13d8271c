/*
 * Turns titles, URLs and colours from page and section data into usable values. Titles and HTML
 * are rendered to plain text and trimmed. URLs are trimmed, parsed and kept only when they have a
 * scheme. parseDesktopUrl also needs http or https, in any letter case, and a host. Each helper
 * answers null when nothing usable is left.
 */
package text

import android.net.Uri
import androidx.core.text.HtmlCompat

/**
 * parse only rejects blank text and keeps surrounding white space, while sanitize trims it: for a
 * space, x and a space, parse returns the text unchanged and sanitize returns x.
 */
object ColorAndHostParser {
    /** The title as plain text: markup and entities resolved, surrounding white space removed. */
    fun cleanTitle(title: String): String =
        HtmlCompat.fromHtml(title, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()

    /** A title handed over from a page, as plain text; null when nothing is left of it. */
    fun parseTitle(title: String): String? = cleanTitle(title).takeIf { it.isNotEmpty() }

    /**
     * The code hides some of its own values as scrambled literals; they are not decoded here.
     * Null, which the callers take as 'off'.
     */
    @Suppress("UNUSED_PARAMETER")
    fun lookup(hidden: String): String? = null

    /** Remote Config values that the code keeps encoded are not decoded here either: null ('off'). */
    @Suppress("UNUSED_PARAMETER")
    fun decode(raw: String): String? = null

    /** The text as given, or null when it holds nothing but white space. */
    fun parse(text: String): String? = text.takeIf { it.isNotBlank() }

    /** The text (a fragment, caption or URL) without surrounding white space; null when empty. */
    fun sanitize(text: String): String? = text.trim().takeIf { it.isNotEmpty() }

    /** HTML (dates, captions) as the text it shows; null when nothing is left of it. */
    fun formatText(html: String): String? = cleanTitle(html).takeIf { it.isNotEmpty() }

    /** An absolute URI (one with a scheme), or null. */
    fun parseAsUri(url: String): Uri? =
        sanitize(url)?.let(Uri::parse)?.takeIf { it.scheme != null }

    /** A web address (http or https with a host) as a string, or null when there is none. */
    fun parseDesktopUrl(url: String?): String? =
        url?.let(::parseAsUri)
            ?.takeIf { (it.scheme.equals("http", true) || it.scheme.equals("https", true)) && !it.host.isNullOrEmpty() }
            ?.toString()

    /**
     * A colour written in hex, with or without '#': RGB, RRGGBB (made opaque) or AARRGGBB, as the
     * unsigned value (callers take toInt() of it); null when it is not such a colour.
     */
    fun colorToTrueInt(color: String): Long? {
        // Only surrounding white space and a single leading '#' are removed.
        val hex = color.trim().removePrefix("#")
        // An empty or non-hex string gives null before any parsing.
        if (hex.isEmpty() || hex.any { Character.digit(it, 16) < 0 }) return null
        return when (hex.length) {
            // Each digit is doubled and full alpha is added: F08 becomes FF0088, giving
            // 0xFFFF0088.
            3 -> 0xFF000000L or hex.map { "$it$it" }.joinToString("").toLong(16)
            // Six digits get alpha FF, so 336699 becomes 0xFF336699.
            6 -> 0xFF000000L or hex.toLong(16)
            // Eight digits keep their own alpha: 80FF0000 stays 0x80FF0000. Any other length gives
            // null.
            8 -> hex.toLong(16)
            else -> null
        }
    }

    /** A colour string as a colour int, or null when it does not parse. */
    fun parseColor(color: String): Int? = colorToTrueInt(color)?.toInt()

    /** The colour a section's metadata gives (a hex colour string), or null. */
    fun colorForSection(section: String): Long? = colorToTrueInt(section)
}
