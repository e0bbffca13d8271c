/*
 * Maps section ids to HTTPS URLs and back. rootUrl takes the host for a build environment from
 * getQueryParams, and buildUrl appends the section's path from sectionList plus a fixed client
 * query. toSectionId finds a URL's position in sectionList from its leading path segments, so both
 * directions depend on the list keeping its order.
 */
package app.section.url

import app.sections.SectionList
import app.webview.identifier.SectionWebViewIdentifier
import auth.session.BuildEnvironment
import okhttp3.HttpUrl

/**
 * Section twin of ArticleUrlBuilder: the subclass gives the host per environment and how many
 * path segments name a section; a section id is the section's position in sectionList, whose
 * first entry is the front page.
 */
abstract class SectionUrlBuilder(
    val sectionList: SectionList,
) {
    abstract fun getQueryParams(): Map<BuildEnvironment, String>

    abstract fun getMaxDepth(): Int

    fun rootUrl(buildEnvironment: BuildEnvironment): HttpUrl = HttpUrl.Builder()
        .scheme(SECTION_SCHEME)
        .host(getQueryParams().getValue(buildEnvironment))
        .build()

    fun defaultUrl(buildEnvironment: BuildEnvironment): HttpUrl =
        buildUrl(SectionWebViewIdentifier(0), buildEnvironment)

    /**
     * Example: entry "/sport/" at id 1 gives path segment sport and query client=app; an id
     * outside the list gets the empty string as its path.
     */
    fun buildUrl(identifier: SectionWebViewIdentifier, buildEnvironment: BuildEnvironment): HttpUrl =
        rootUrl(buildEnvironment).newBuilder()
            .addPathSegments(sectionList.sections.getOrNull(identifier.sectionId).orEmpty().trim('/'))
            .addQueryParameter(QUERY_CLIENT_KEY, CLIENT_APPLICATION)
            .build()

    /** The first getMaxDepth() path segments name the section; an unknown one is the front page. */
    fun toSectionId(httpUrl: HttpUrl): SectionWebViewIdentifier {
        // Example: maxDepth 2 and path /sport/fodbold/article-1 give "sport/fodbold"; empty
        // segments, such as the one a trailing slash makes, are dropped first.
        val path = httpUrl.pathSegments.filter { it.isNotEmpty() }.take(getMaxDepth()).joinToString("/")
        // An entry with more segments than getMaxDepth() can never match, since the path is cut to
        // that many; the first equal entry wins.
        val index = sectionList.sections.indexOfFirst { it.trim('/') == path }
        return SectionWebViewIdentifier(if (index < 0) 0 else index)
    }
}

private const val SECTION_SCHEME = "https"
private const val QUERY_CLIENT_KEY = "client"
private const val CLIENT_APPLICATION = "app"
