package app.section.url

import app.sections.SectionList
import app.webview.identifier.SectionWebViewIdentifier
import auth.session.BuildEnvironment
import okhttp3.HttpUrl

/**
 * Section twin of ArticleUrlBuilder: the subclass gives the host per environment and how many
 * path segments make a section id.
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

    /** The first known section, or the root when the list is empty. */
    fun defaultUrl(buildEnvironment: BuildEnvironment): HttpUrl =
        sectionList.sections.firstOrNull()
            ?.let { buildUrl(SectionWebViewIdentifier(it), buildEnvironment) }
            ?: rootUrl(buildEnvironment)

    fun buildUrl(identifier: SectionWebViewIdentifier, buildEnvironment: BuildEnvironment): HttpUrl =
        rootUrl(buildEnvironment).newBuilder()
            .addPathSegments(identifier.sectionId.trim('/'))
            .addQueryParameter(QUERY_CLIENT_KEY, CLIENT_APPLICATION)
            .build()

    /** The first getMaxDepth() path segments of the URL name its section. */
    fun toSectionId(httpUrl: HttpUrl): SectionWebViewIdentifier = SectionWebViewIdentifier(
        httpUrl.pathSegments.filter { it.isNotEmpty() }.take(getMaxDepth()).joinToString("/")
    )
}

private const val SECTION_SCHEME = "https"
private const val QUERY_CLIENT_KEY = "client"
private const val CLIENT_APPLICATION = "app"
