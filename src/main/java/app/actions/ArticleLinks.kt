/*
 * Pulls numeric article, service, section and desktop-link IDs out of link strings with regex
 * patterns, and rebuilds a URL as https with host and path only. Several extractors first accept a
 * link that is already a bare integer, then try their own pattern. The combining functions try
 * extractors in a fixed order and return the first non-null result. Every pattern match goes
 * through extractNumericGroup, so each returned ID is a digit string that parses as an Int.
 * Desktop and redirect extraction read host names from string resources and return null for links
 * on any other host.
 */
package app.actions

import android.content.Context
import app.res.AuthFlags
import app.res.StringResources
import dk.jp.android.app.JpApplication
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

fun extractPolicyWatchId(link: String): String? {
  // A link that is already a plain integer, such as "12345", is returned unchanged as the ID.
  val raw = link.takeIf { it.toIntOrNull() != null }
  if (raw != null) return raw
  return extractNumericGroup(link, Regex("policywatch://articles/(\\d{5,15})", RegexOption.IGNORE_CASE))
}

fun extractTemplateSectionId(link: String): String? {
  return extractNumericGroup(link, Regex("/template/section/(\\d{3,15})", RegexOption.IGNORE_CASE))
}

fun String.extractContentArticleId(): String? {
  val raw = this.takeIf { it.toIntOrNull() != null }
  if (raw != null) return raw
  return extractNumericGroup(this, Regex("/content/article/(\\d{5,15})", RegexOption.IGNORE_CASE))
}

fun extractContentServiceId(link: String): String? {
  val raw = link.takeIf { it.toIntOrNull() != null }
  if (raw != null) return raw
  return extractNumericGroup(link, Regex("/content/service/(\\d{5,15})", RegexOption.IGNORE_CASE))
}

fun String.extractDesktopLinkId(
  checkIfUsingEceLink: Boolean,
  context: Context = JpApplication.applicationContext
): String? {
  // The redirect form is tried before the desktop patterns, and it runs its own host check.
  if (checkIfUsingEceLink) {
    extractEceRedirectId(this)?.let { return it }
  }
  val host = context.getString(StringResources.desktoplink_host)
  val extraHost = context.getString(StringResources.desktoplink_host_extra)
  // A blank extra host becomes null, so only the main host can match.
  if (!matchesHost(this, host, extraHost.parseHost())) {
    return null
  }
  // The flag picks the pattern: when true, "12345.ece" yields 12345; when false, "ECE12345" does.
  var id = extractNumericGroup(
    this,
    if (AuthFlags.defaultFlag23) {
      Regex("(\\d{5,15}).ece", RegexOption.IGNORE_CASE)
    } else {
      Regex("ECE(\\d{5,15})", RegexOption.IGNORE_CASE)
    }
  )
  if (id == null) {
    // Fallback for forms such as "article/12345" or "article-12345", because \W matches any
    // non-word character.
    id = extractNumericGroup(this, Regex("article\\W(\\d{5,15})", RegexOption.IGNORE_CASE))
  }
  // Binary attachment links such as ".../12345.ece/BINARY/..." give null even when an ID was
  // found.
  if (id != null && !isBinaryEceLink(this)) return id
  return null
}

fun String.normalizeToHttps(): String? {
  val httpUrl = parseHost()?.toHttpUrlOrNull() ?: return null
  return HttpUrl.Builder()
    .scheme("https")
    .host(httpUrl.host)
    .encodedPath(httpUrl.encodedPath)
    .build()
    .toString()
}

fun String.extractArticleIdAny(): String? {
  // The order sets precedence: "/content/article/" wins over "article_", which wins over the
  // policywatch scheme.
  return extractContentArticleId()
    ?: extractUnderscoreArticleId(this)
    ?: extractPolicyWatchId(this)
}

fun String.extractAnyServiceId(): String? {
  return extractContentServiceId(this)
    ?: extractServiceIdFromPath(this)
}

fun isBinaryEceLink(link: String): Boolean {
  return Regex("(\\d{5,15}).ece/BINARY", RegexOption.IGNORE_CASE).containsMatchIn(link)
}

/** The trimmed value, or null when it is blank (an unset host, link or text). */
fun String.parseHost(): String? = trim().takeIf { it.isNotEmpty() }

fun matchesHost(link: String, host: String, extraHost: String?): Boolean {
  // The whole link must parse as an http(s) URL, and its host must equal one of the hosts exactly.
  val url = link.toHttpUrlOrNull() ?: return false
  val linkHost = url.host
  return linkHost == host || linkHost == extraHost
}

fun String.extractTemplateOrSectionId(): String? {
  return extractTemplateSectionId(this) ?: extractSectionId(this)
}

// Returns the first captured group of the regex's first match, only if it is numeric.
fun extractNumericGroup(link: String, regex: Regex): String? {
  // Only the regex's first match is used. A link with no match gives null.
  val (id) = regex.find(link)?.destructured ?: return null
  return id.takeIf { it.toIntOrNull() != null }
}

fun extractEceRedirectId(
  link: String,
  applicationContext: Context = JpApplication.applicationContext
): String? {
  val host = applicationContext.getString(StringResources.desktoplink_host)
  val extraHost = applicationContext.getString(StringResources.desktoplink_host_extra)
  if (!matchesHost(link, host, extraHost.parseHost())) {
    return null
  }
  return extractNumericGroup(link, Regex("/eceRedirect\\?articleId=(\\d{5,15})", RegexOption.IGNORE_CASE))
}

fun extractUnderscoreArticleId(link: String): String? {
  return extractNumericGroup(link, Regex("article_(\\d{5,15})", RegexOption.IGNORE_CASE))
}

fun extractSectionId(link: String): String? {
  return extractNumericGroup(link, Regex("section_(\\d{3,15})", RegexOption.IGNORE_CASE))
}

fun extractServiceIdFromPath(link: String): String? {
  return extractNumericGroup(link, Regex("service_(\\d{3,15})", RegexOption.IGNORE_CASE))
}

fun String.extractArticleIdOrDesktop(checkIfUsingEceLink: Boolean): String? {
  // Desktop-site links are resolved first, and the generic article patterns are only used when
  // that returns null.
  return extractDesktopLinkId(checkIfUsingEceLink)
    ?: extractArticleIdAny()
}
