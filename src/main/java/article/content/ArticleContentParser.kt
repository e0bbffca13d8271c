/*
 * Turns an article's HTML body into an ordered list of display items: text runs, lists, images,
 * videos, boxes, audio clip items and web views. parseNodes seeds the shared articleContentList
 * with the header, cleans the body with parseFragment and hands its top-level elements to
 * parseElements, which dispatches each by tag. Plain HTML builds up as a pending string that every
 * parse step takes and returns. Before any item is emitted, stripLinks flushes the pending text
 * into the list, so items keep document order. formatHtml and the span helpers later turn stored
 * text into a styled Spanned for a TextView.
 */
package article.content

import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.BulletSpan
import android.text.style.RelativeSizeSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import web.content.ClipItem
import web.content.UrlCacheKey
import web.content.Content
import web.content.FactboxContent
import web.content.ImageContent
import web.content.ListContent
import content.ContentItem
import web.content.SourceTextContent
import web.content.ReviewBoxContent
import web.content.TextContent
import web.content.VideoContent
import web.content.WebContentFactory
import dk.jp.android.app.JpApplication
import dk.jp.android.entities.capi.article.Article
import dk.jp.android.features.webContent.JPWebView
import dk.jp.common.JPLog
import app.image.HtmlImageGetter
import java.lang.ref.WeakReference
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import app.rennorio.ConfigHolder
import app.rennorio.OmnyUrlHolder
import omny.loadOmnyClip
import omny.loadOmnyPlaylist
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.nodes.TextNode
import org.jsoup.select.Elements
import app.res.R
import app.actions.trimSpanned

class ArticleContentParser {
    /**
     * Used in two ways: directly as a jsoup selector, where the commas mean "any of these tags",
     * and split into a list for exact tag-name matching in parseElement.
     */
    private val allowedTags = "citat,fakta,table,anmeld,ul,ol,img,blockquote,iframe,toolbox,inlinevideo"
    /**
     * These three values are read from the application context while the parser is being
     * constructed, so every new parser, including the nested ones built for review and fact boxes,
     * depends on that context.
     */
    private val embedResolver = OmnyUrlHolder(JpApplication.applicationContext).urlBuilder
    private val imageResolver = ConfigHolder(JpApplication.applicationContext).config
    /**
     * A URL whose host is in this array marks its web content to be requested without web consent.
     */
    private val bypassHosts: Array<String> = JpApplication.applicationContext.resources.getStringArray(R.array.bypass_web_consent_for_host)

    /**
     * Set only by parseNodes. Every emitting step writes here, so parseElements must not emit
     * before parseNodes has run, or the lateinit access throws.
     */
    lateinit var articleContentList: MutableList<Any>

    fun parseNodes(articleBody: String,
                   articleHeader: MutableList<Any>,
                   article: Article?
    ): MutableList<Any> {
        // The caller's list itself is stored rather than a copy, so the header items stay first
        // and the same list is returned.
        articleContentList = articleHeader

        val elements = parseFragment(articleBody)
        // The trimmed elements stay in the collection, but they have been emptied, so parseElement
        // later treats them as empty paragraphs and adds nothing for them.
        elements?.firstOrNull()?.let { unwrapEmptyParagraph(it, true) }
        elements?.lastOrNull()?.let { unwrapEmptyParagraph(it, false) }

        // Whatever HTML is still pending after the last element becomes one final text item; blank
        // leftovers are dropped.
        parseElements(elements, article = article).let {
            if (it.isNotBlank()) {
                articleContentList.add(TextContent(it))
            }
        }

        return articleContentList
    }

    // flag: the embed can be turned into native content instead of a web view
    private class EmbedInfo(val element: String, val fragment: Elements?, val flag: Boolean)

    /**
     * A paragraph counts as empty when it has no descendant other than br or p and its text is
     * blank. Starting from the first element (walking forward) or the last (walking backward), it
     * removes consecutive empty paragraphs and stops at the first non-empty one.
     */
    private fun unwrapEmptyParagraph(element: Element, first: Boolean): Element? {
        if (element.tagName() == "p" && element.children().select(":not(br,p)").isEmpty() && element.text().isBlank()) {
            val sibling = if (first) element.nextElementSibling() else element.previousElementSibling()
            element.empty()
            // A detached element is emptied but not removed, and the walk stops there.
            if (element.hasParent()) {
                element.remove()
                if (sibling != null) {
                    return unwrapEmptyParagraph(sibling, first)
                }
            }
        }
        return null
    }

    fun parseFragment(
        dirty: String,
        cssQuery: String = "*:root",
        cleanDivs: Boolean = true,
        unwrapSpans: Boolean = true,
        removeBr: Boolean = true,
        removeScripts: Boolean = false
    ) : Elements? {
        // Any parse failure yields null, and an empty result is also turned into null, so callers
        // handle "nothing usable" in one way.
        val elements = try {
            Jsoup.parseBodyFragment(dirty).run {
                select("*.inline-image-caption").remove()

                // The pass that unwraps text-less divs is skipped only when removeBr is false and
                // the fragment contains a script.
                cleanDivs(cleanDivs, removeBr || select("script").isEmpty())

                if (unwrapSpans) {
                    unwrapSpans()
                }

                // only the first iframe is kept
                if (removeScripts) {
                    select("iframe").forEachIndexed { index, element ->
                        if (index > 0) {
                            element.remove()
                        }
                    }
                }

                // Runs before the final selection so that special tags end up as direct body
                // children and reach parseElements on their own.
                splitWrappedElements()
                outputSettings().prettyPrint(true).syntax(Document.OutputSettings.Syntax.html)
                // With the default "*:root" query this returns exactly the body's direct children,
                // because :root matches each element the query starts from.
                body().children().select(cssQuery)
            }
        } catch (t : Exception) {
            return null
        }
        return elements.takeIf { it.isNotEmpty() }
    }

    private fun Document.unwrapSpans() {
        select("span").unwrap()
    }

    private fun Document.cleanDivs(fullMatch: Boolean, allowRemoveScripts: Boolean) {
        // First pass: divs with no text, attributes, class or children are unwrapped, which simply
        // removes them.
        select("div").filter {
            it.ownText().isBlank() && it.attributes().isEmpty() && it.className().isBlank() && it.children().isEmpty()
        }.forEach {
            it.unwrap()
        }

        // divs without own text
        if (allowRemoveScripts) {
            // The condition holds for any div with no own non-blank text, including divs whose
            // text comes only from descendants. Those are unwrapped, so their children move up a
            // level.
            select("div").filter {
                !(it.hasText() && !it.ownText().isBlank())
            }.forEach {
                it.unwrap()
            }
        }

        // With fullMatch, every remaining div loses all of its attributes.
        if (fullMatch) {
            select("div").forEach { element ->
                element.attributes().removeAll { true }
            }

            select("div").removeAttr("a")
        }
    }

    // moves the first special tag out of its wrapping parent, repeating until it sits directly in the body
    private fun Element.splitWrappedElements() {
        val firstTag = select(allowedTags).firstOrNull() ?: return
        val parent = firstTag.parent() ?: return
        // The clone's HTML is read while the real parent is being rewritten, so the split works on
        // an unchanging copy.
        val clone = parent.clone()
        val tag = clone.tagName()
        val tagAttrs = parent.attributes().takeIf { !it.isEmpty() }?.let { attrData -> " $attrData" }.orEmpty()
        val openingTag = "<${tag}${tagAttrs}>"
        val closingTag = "</${tag}>"
        val removedTag = firstTag.outerHtml()

        // The recursion ends once the first special tag already sits directly in the body.
        if(tag == "body") return

        // Example: parent <p>a<img>b</p> splits into ["a", "b"]. In reverse order, index 1 puts
        // "b" after the parent, then index 0 sets the parent to "a" and puts <img> after it,
        // giving <p>a</p>, <img>, b. Reverse order is needed because each after() inserts right
        // next to the parent.
        val parts = clone.html().split(removedTag)
        parts.indices.reversed().forEach { index ->
            val content = parts[index].removePrefix(openingTag).removeSuffix(closingTag)
            when (index) {
                0 -> {
                    parent.html(content)
                    parent.after(removedTag)
                }
                parts.size - 1 -> parent.after(content)
                else -> {
                    parent.after(removedTag)
                    parent.after(content)
                }
            }
        }

        // Each pass lifts the tag one level out of its wrapper, so deeper nesting takes several
        // passes.
        splitWrappedElements()
    }

    fun addWebContent(
        list: MutableList<Any>,
        source: String,
        header: String? = null,
        isTable: Boolean = false
    ) {
        val result = try {
            // Blank or whitespace-only source adds nothing.
            source.trim().nullIfEmpty()?.let { trimmed ->
                val item = Jsoup.parseBodyFragment(trimmed)
                item.select("*[style*=display:none]").remove()
                item.select("a").removeAttr("style")

                if (item.body().children().select(":not(script)").isEmpty()) {
                    // This return exits addWebContent itself, not only the lambda, so content made
                    // only of scripts adds no item.
                    return
                }

                val h1 = item.select("[data-src]").any {
                    // Relative or invalid URLs give a null host, which never matches the bypass
                    // list.
                    bypassHosts.contains(it.attr("data-src").toHttpUrlOrNull()?.host)
                }

                val h2 = item.select("[src]").any {
                    bypassHosts.contains(it.attr("src").toHttpUrlOrNull()?.host)
                }

                val shouldRequestWithoutWebConsent = h1 || h2

                item.head().append("<style>.instagram-media { min-width: 180px !important; }</style>")

                // The optional header, such as the table CSS, goes into the head after the
                // Instagram width rule.
                header?.let { item.head().append(it) }

                item.outputSettings().prettyPrint(true).syntax(Document.OutputSettings.Syntax.html)

                shouldRequestWithoutWebConsent to item.outerHtml()
            }
        } catch (e: Exception) {
            // A failure anywhere in the processing adds no item.
            null
        }

        if (result != null) {
            val (shouldRequestWithoutWebConsent, html) = result
            // isTable is passed through as isEnabled; the first iframe is resized before the HTML
            // is stored.
            list.add(WebContentFactory(shouldRequestWithoutWebConsent, adjustIframeSize(html), isEnabled = isTable))
        }
    }


    // renders a generic element as html, pulling nested special tags out into their own content
    private fun parseElement(
        element: Element,
        parser: ArticleContentParser,
        article: Article?,
        text: String
    ): String {
        var newText = text
        val allowedTags = parser.allowedTags.split(",")
        val allChildren = element.children()

        if (!element.isEmptyParagraph()) {
            // jsoup's select also searches deeper descendants, so a special tag nested at any
            // depth takes the slower rebuild path.
            if (allChildren.isEmpty() || allChildren.select(parser.allowedTags).isEmpty()) {
                newText += parser.cleanHtml(element)
            } else {
                val attrs = element.attributes().takeIf { !it.isEmpty() }?.let { attrs -> " $attrs" }.orEmpty()

                val openingTag = "<${element.tagName()}${attrs}>"
                val closingTag = "</${element.tagName()}>"


                newText += openingTag

                element.childNodes().forEach { child ->
                    when (child) {
                        is TextNode -> child.wholeText.trim().nullIfEmpty()?.let { newText += it }
                        is Element -> {
                            when {
                                // Example: for <p>a<img src=x>b</p> the pending text becomes
                                // "<p>a</p>". parseInlineImage flushes that as a text item, adds
                                // the image and returns "". The tag is then reopened and the
                                // result ends as "<p>b</p>".
                                child.matchesIgnoredTag(allowedTags) -> {
                                    newText += closingTag
                                    newText = parser.parseElements(Elements(child), newText, article)
                                    newText += openingTag

                                }
                                else -> {
                                    newText = parseElement(child, parser, article, newText)
                                }
                            }
                        }
                    }
                }

                newText += closingTag
            }
        }

        // Re-parsing normalises the rebuilt HTML and drops empty paragraphs, such as a "<p></p>"
        // left when a special tag was the last child.
        return parser.parseFragment(newText)?.fold("") { acc, node ->
            if (node.isEmptyParagraph()) {
                acc
            } else {
                acc + node.outerHtml()
            }
        } ?: ""
    }

    private fun Element.isEmptyParagraph(): Boolean {
        // Matches a p with no child elements whose text is missing or blank, or any element whose
        // HTML is exactly a paragraph holding only &nbsp;.
        if (tagName() == "p"
            && children().isEmpty()
            && if (hasText()) text().isBlank() else true
        ){
            return true
        }else {
            if (outerHtml() == "<p>&nbsp;</p>") return true
        }
        return false
    }

    /**
     * The match is an exact, case-insensitive tag name compared against the split allowedTags
     * list.
     */
    private fun Element.matchesIgnoredTag(tagList: List<String>) =
        tagList.find { ignore -> ignore.equals(this.tagName(), ignoreCase = true) } != null

    fun parseToolbox(element: Element,
                     article: Article?,
                     parser: ArticleContentParser,
                     text: String): String {
        if (article == null) return text
        // The toolbox is matched by comparing its id as a string with the element's id attribute.
        // With no article or no match, the pending text is returned unchanged and nothing is
        // emitted.
        val toolbox = article.toolBoxes?.find { it.id.toString() == element.attr("id") } ?: return text

        var cleanedText = text
        var parsedEmbedC: String? = null

        when (toolbox.toolboxSource) {
            "otherTool" -> parsedEmbedC = toolbox.otherToolsCode
            "fbTool" -> parsedEmbedC = toolbox.facebookEmbedCode
            "watchEmbeddedCode" -> parsedEmbedC = toolbox.watchEmbeddedCode
            "embeddedCode" -> parsedEmbedC = toolbox.socialMediaEmbeddedCode
            else -> {
                // For an unknown source, the details are logged and an exception is recorded.
                // Pending text is then flushed, and a desktop link item is added when the article
                // has a parseable desktopUrl.
                Firebase.crashlytics.log("E/ArticleContentHtmlParser" + ": used in article: ${article.id}")
                Firebase.crashlytics.log("E/ArticleContentHtmlParser" + ": toolbox id: ${toolbox.id}")
                Firebase.crashlytics.log("E/ArticleContentHtmlParser" + ": toolbox: $toolbox")

                Firebase.crashlytics.recordException(Exception("E/ArticleContentHtmlParser" + ": Unsupported toolboxSource: ${toolbox.toolboxSource}"))
                cleanedText = addDesktopLink(article, parser, text.stripLinks(parser))

                parsedEmbedC = null
            }
        }

        parsedEmbedC?.let {
            analyzeEmbed(it, parser)?.let { embed ->
                if (isIgnoredEmbed(embed)) {
                    // Ignored embeds get a desktop link in place of the embed; when there is no
                    // desktop URL, the pending text stays pending.
                    return addDesktopLink(article, parser, text)
                }
                // Flushed before either branch, so the pending text lands in the list ahead of any
                // native or web item made from the embed.
                val strippedText = text.stripLinks(parser)
                if (embed.flag) {
                    // Native embeds are dispatched like body content; any leftover text from them
                    // is flushed at once.
                    return parser.parseElements(embed.fragment, "", article).stripLinks(parser)
                }
                parser.addWebContent(parser.articleContentList, embed.element)
                return strippedText
            }
        }

        // Reached when the embed code is null or empty, in which case the text is unchanged for
        // known sources.
        return cleanedText
    }

    private fun isIgnoredEmbed(embed: EmbedInfo): Boolean{
        listOf("soundcloud.com/player", "native-app-ignore").forEach {
            if(embed.element.contains(it, ignoreCase = true)) return true
        }
        return false
    }

    private fun analyzeEmbed(embed: String, parser: ArticleContentParser): EmbedInfo? {
        // Protocol-relative src values are made https before parsing and before any later use as
        // web content.
        val element = embed.nullIfEmpty()?.replace("src=\"//", "src=\"https://") ?: return null
        val fragment = parser.parseFragment(
            dirty = element,
            cssQuery = "*:root",
            cleanDivs = false,
            unwrapSpans = false,
            removeBr = false,
            removeScripts = true
        )
        val contentWithIframe = fragment?.select("iframe")?.isNotEmpty() == true
        val contentWithScripts = fragment != null &&
                fragment.select("script").isNotEmpty() &&
                fragment.select(":not(script)").isNotEmpty()
        val contentWithResponse = fragment?.select("blockquote")?.isNotEmpty() == true
        val unsuportedElement = fragment?.select("button,select")?.isNotEmpty() == true
        // flag is false when a button or select is present, or when the embed has no iframe and no
        // blockquote but has scripts together with other elements. A fragment that fails to parse
        // gives flag true with a null fragment, which parseElements turns into nothing.
        val flag = !unsuportedElement && (contentWithIframe || !contentWithIframe && !contentWithScripts || contentWithResponse)

        return EmbedInfo(element, fragment, flag)
    }

    // adds the pending html as a text item when it shows any text; the pending text then starts over empty
    private fun String.stripLinks(parser: ArticleContentParser): String {
        // Adjacent bare anchors are joined, and the item is added only when the rendered text,
        // once trimmed, is not empty. Markup with no visible text is therefore discarded.
        val html = replace("</a><a>", "")
        val spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
        if (spanned.trimSpanned().isNotEmpty()) {
            parser.articleContentList.add(TextContent(html))
        }
        return ""
    }

    private fun addDesktopLink(article: Article?, parser: ArticleContentParser, text: String): String {
        // Without a parseable desktop URL, the text is returned unflushed and no link item is
        // added.
        val link = article?.desktopUrl?.toHttpUrlOrNull() ?: return text
        val cleanedText = text.stripLinks(parser)
        parser.articleContentList.add(UrlCacheKey(link))
        return cleanedText
    }

    /**
     * dispatches each element to the parser of its tag and returns the html text that is still pending
     * */
    fun parseElements(
        nodes: Elements?,
        graphic: String = "",
        article: Article?
    ): String {
        // Every branch takes the pending text and returns the new pending text, so an item emitted
        // mid-stream follows the text that came before it. Script and style elements contribute
        // nothing.
        if (nodes.isNullOrEmpty()) return ""

        var head = graphic
        nodes.forEach {
            when (it.tagName()) {
                "inlinevideo" -> head = parseVideo(it, this, head)
                "anmeld" -> head = parseReviewBox(it, article, this, head)
                "iframe" -> head = parseIframe(it, this, head)
                "toolbox" -> head = parseToolbox(it, article, this, head)
                "script" -> {}
                "ol" -> head = parseOrderedList(it, this, head)
                "ul" -> head = parseList(it, this, head)
                "img" -> head = parseInlineImage(it, this, article, head)
                "citat" -> head = parseQuoteBox(it, article, this, head)
                "fakta" -> head = parseFactBox(it, article, this, head)
                "style" -> {}
                "table" -> head = parseTable(it, this, head)
                "blockquote" -> head = parseBlockquote(it, this, head)
                else -> head = parseElement(it, this, article, head)
            }
        }

        return head
    }

    fun cleanHtml(element: Element): String {
        return try {
            // Re-parsed on its own, with scripts removed. A failure gives "", which drops the
            // element's HTML.
            val document = Jsoup.parseBodyFragment(element.outerHtml())
            document.outputSettings().prettyPrint(true).syntax(Document.OutputSettings.Syntax.html)
            document.select("script").remove()
            document.body().children().select("*:root").outerHtml()
        } catch (e: Exception) {
            ""
        }
    }

    fun formatHtml(text: String, textViewReference: WeakReference<TextView>): Spanned {
        // Images load through HtmlImageGetter only while the weakly held view still exists;
        // otherwise no image getter is used.
        val view = textViewReference.get()
        return shrinkSpans(
            shrinkSpans(
                replaceSpans(
                    HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY, view?.let { HtmlImageGetter(it) }, null),
                    BulletSpan::class.java,
                    BulletSpanFactory(ContextCompat.getColor(JpApplication.applicationContext, R.color.colorPrimary))
                ),
                SubscriptSpan::class.java
            ),
            SuperscriptSpan::class.java
        ).trimSpanned()
    }

    private fun <T> shrinkSpans(spanned: Spanned, spanClass: Class<T>): Spannable {
        val string = SpannableString.valueOf(spanned)
        // The size span is added on top of the original span, so sub- and superscript offsets
        // still apply at 0.65 times the text size.
        for (span in string.getSpans(0, string.length, spanClass)) {
            val spanStart = string.getSpanStart(span)
            val spanEnd = string.getSpanEnd(span)
            val sizeSpan = RelativeSizeSpan(0.65f)
            if (spanStart != -1 && spanEnd != -1) {
                string.setSpan(sizeSpan, spanStart, spanEnd, 0)
            }
        }
        return string
    }

    private fun <T> replaceSpans(spanned: Spanned, spanClass: Class<T>, factory: SpanFactory): Spannable {
        val string = SpannableString.valueOf(spanned)
        for (span in string.getSpans(0, string.length, spanClass)) {
            // Positions are read before removeSpan, because a removed span reports -1. Each
            // replaced span gets its own new instance from the factory.
            val spanStart = string.getSpanStart(span)
            val spanEnd = string.getSpanEnd(span)
            val replacement = factory.create()
            string.removeSpan(span)
            if (spanStart != -1 && spanEnd != -1) {
                string.setSpan(replacement, spanStart, spanEnd, 0)
            }
        }
        return string
    }

    /**
     * parse iframe type tag
     * */
    private fun parseIframe(element: Element, parser: ArticleContentParser, text: String): String {
        // The flush happens first, so every return below, including the blank-URL "", leaves
        // nothing pending.
        val cleanedText = text.stripLinks(parser)
        val url = imageSource(element)
        if (url.isBlank()) return ""
        val newUrl = if (url.startsWith("//")) "https:$url" else url

        try {
            element.attr("src", newUrl)
        } catch (e: Exception) {}

        // The URL is tried in a fixed order: clip URL, playlist URL, known embed host, and finally
        // a plain web item.
        val clipUrl = parser.embedResolver.buildClipUrlFromEmbed(parser.imageResolver.getConfigData(), newUrl)
        if (clipUrl != null) {
            val context = JpApplication.applicationContext
            // The load starts at once on the IO dispatcher in a new scope. The item also receives
            // a lambda that starts a new, identical load.
            val job = CoroutineScope(EmptyCoroutineContext).async(Dispatchers.IO) {
                loadOmnyClip(context, clipUrl)
            }
            parser.articleContentList.add(ClipItem(job) { createClipJob(clipUrl) })
            return cleanedText
        }

        val playlistUrl = parser.embedResolver.buildPlaylistUrlFromEmbed(parser.imageResolver.getConfigData(), newUrl)
        if (playlistUrl != null) {
            val context = JpApplication.applicationContext
            val job = CoroutineScope(EmptyCoroutineContext).async(Dispatchers.IO) {
                loadOmnyPlaylist(context, playlistUrl)
            }
            parser.articleContentList.add(ContentItem(job) { createPlaylistJob(playlistUrl) })
            return cleanedText
        }

        val embedHosts = listOf(
            "datawrapper.dwcdn.net",
            "https://www.google.com/maps/embed",
            "ourworldindata.org",
            "reader.pubhub.dk",
            "ritzau.dk",
            "livecenter.norkon.net"
        )
        // Matching is a case-insensitive substring search over the whole URL, so the maps entry
        // matches a URL prefix rather than a host.
        if (embedHosts.any { newUrl.contains(it, ignoreCase = true) }) {
            // Scripts anywhere under the iframe's parent are bundled with the iframe, which is
            // forced to full width.
            val scripts = element.parent()?.select("script") ?: Elements()
            val elements = scripts + element.attr("width", "100%")
            parser.addWebContent(parser.articleContentList, Elements(elements).outerHtml())
            return cleanedText
        }

        val host = newUrl.toHttpUrlOrNull()?.host
        // Unlike the substring check above, consent bypass here needs an exact host match.
        val shouldRequestWithoutWebConsent = host != null && parser.bypassHosts.contains(host)
        parser.articleContentList.add(WebContentFactory(shouldRequestWithoutWebConsent, subtitle = newUrl))
        return cleanedText
    }

    private fun imageSource(element: Element): String {
        // An empty src falls back to data-src, which may itself be empty.
        return element.attr("src").nullIfEmpty() ?: element.attr("data-src")
    }

    private fun createClipJob(url: HttpUrl) = JpApplication.applicationContext.let { context ->
        CoroutineScope(EmptyCoroutineContext).async(Dispatchers.IO) {
            loadOmnyClip(context, url)
        }
    }

    private fun createPlaylistJob(url: HttpUrl) = JpApplication.applicationContext.let { context ->
        CoroutineScope(EmptyCoroutineContext).async(Dispatchers.IO) {
            loadOmnyPlaylist(context, url)
        }
    }

    /**
     * parse blockquote tag together with its scripts
     * */
    private fun parseBlockquote(element: Element, parser: ArticleContentParser, text: String): String {
        val cleanedText = text.stripLinks(parser)
        // Collects only sibling elements that are themselves scripts and appends them after the
        // blockquote, one per line.
        val externalScript = element
            .siblingElements()
            .select("script:root")
            .mapNotNull { it.outerHtml() }
            .joinToString(separator = "\n")
            .nullIfEmpty()

        val html = (externalScript?.let { element.outerHtml() + "\n" + it } ?: element.outerHtml())
            .replace("src=\"//", "src=\"https://")

        parser.addWebContent(parser.articleContentList, html)
        return cleanedText
    }

    private fun parseList(element: Element, parser: ArticleContentParser, text: String): String {
        val cleanedText = text.stripLinks(parser)
        // With "*:root", the selection yields the list's direct children, usually its li items.
        parser.articleContentList.add(ListContent(element.children().select("*:root")))
        return cleanedText
    }

    private fun parseOrderedList(element: Element, parser: ArticleContentParser, text: String): String {
        val cleanedText = text.stripLinks(parser)
        // The true argument marks the list as ordered.
        parser.articleContentList.add(ListContent(element.children().select("*:root"), true))
        return cleanedText
    }

    private fun parseInlineImage(element: Element, parser: ArticleContentParser, article: Article?, text: String): String {
        val cleanedText = text.stripLinks(parser)
        val inlineImage = Regex("inline-image://(\\w*)", RegexOption.IGNORE_CASE)

        inlineImage.find(element.attr("src"))?.let { match ->
            val (id) = match.destructured
            parser.articleContentList.add(
                ImageContent.fromInlineImage(article?.inlineImages?.find { it.id == id })
            )
            return cleanedText
        }

        // A src that isn't an inline-image reference is used as a plain image URL. With no src,
        // only the pending text is flushed.
        if (element.hasAttr("src")) {
            element.attr("src").nullIfEmpty()?.let {
                parser.articleContentList.add(ImageContent.fromUrl(it))
            }
        }
        return cleanedText
    }

    private fun parseVideo(element: Element, parser: ArticleContentParser, text: String): String {
        val cleanedText = text.stripLinks(parser)
        if (element.hasAttr("src")) {
            val source = element.attr("src").nullIfEmpty()
            if (source != null) {
                val image = if (element.hasAttr("imgsrc")) {
                    // The poster image is kept only when it parses as an HTTP(S) URL, in HttpUrl's
                    // normalised form; the caption is kept raw.
                    element.attr("imgsrc").nullIfEmpty()?.toHttpUrlOrNull()?.toString()
                } else {
                    null
                }
                val caption = if (element.hasAttr("caption")) element.attr("caption") else null
                parser.articleContentList.add(VideoContent(source, image, caption))
            }
        }
        return cleanedText
    }

    private fun parseTable(element: Element, parser: ArticleContentParser, text: String): String {
        val cleanedText = text.stripLinks(parser)
        val html = element.outerHtml().replace("src=\"//", "src=\"https://")
        parser.addWebContent(
            parser.articleContentList,
            html,
            "<style>\ntable {\n  margin:20px 0;\n  font:12px/16px Arial,sans-serif;\n  border-collapse: collapse;\n  margin-bottom:2px;\n  width: auto;\n}\n\nth {\n  text-align: left;\n  font-weight:bold;\n  text-transform:uppercase;\n}\n\ntd {\n  text-align: right;\n}\n\ntd, th {\n  padding: 8px;\n  border-bottom:1px solid #ccc;\n  padding:8px 20px 8px 10px;\n}\n\ntr:nth-child(even) {\n  background-color: #f7f7f7;\n}\n\ntr:nth-child(odd) {\n  background-color: #ffffff;\n}\n</style>",
            true
        )
        return cleanedText
    }

    private fun parseReviewBox(
        element: Element,
        article: Article?,
        parser: ArticleContentParser,
        text: String
    ): String {
        val reviewBox = article?.reviewBoxes?.find { it.id.toString() == element.attr("id") } ?: return text

        // A fresh parser collects the nested items into its own list, keeping them out of this
        // parser's list. Only Content items are kept.
        val listContent = ArticleContentParser().parseNodes(
            "<p>${reviewBox.infoHtml ?: ""}</p>",
            ArrayList(),
            article
        )
        val review = ReviewBoxContent(reviewBox.ratingType, reviewBox.title, reviewBox.teaser, reviewBox.rating, listContent.filterIsInstance<Content>())

        // Example: no nested items and a rating of "" skip the box, while a rating of "5" keeps
        // it. A skipped box leaves the pending text to merge with what follows.
        if (review.reviews.isNullOrEmpty() && review.ratingValue?.toIntOrNull() == null) {
            return text
        }

        val cleanedText = text.stripLinks(parser)
        parser.articleContentList.add(review)
        return cleanedText
    }

    private fun parseFactBox(
        element: Element,
        article: Article?,
        parser: ArticleContentParser,
        text: String
    ): String {
        val factBox = article?.factsBoxes?.find { it.id.toString() == element.attr("id") } ?: return text

        // A blank fact text skips the box and leaves the pending text pending.
        if (factBox.text.isBlank()) {
            return text
        }

        val listContent = ArticleContentParser().parseNodes(
            "<p>${factBox.text}</p>",
            ArrayList(),
            article
        )

        val cleanedText = text.stripLinks(parser)
        // expand is negated before it is passed on; a null expand stays null.
        parser.articleContentList.add(FactboxContent(factBox.factBoxType, factBox.header, listContent.filterIsInstance<Content>(), factBox.expand?.not()))
        return cleanedText
    }

    private fun parseQuoteBox(
        element: Element,
        article: Article?,
        parser: ArticleContentParser,
        text: String
    ): String {
        val quoteBoxItem = article?.quoteBoxes?.find { it.id.toString() == element.attr("id") } ?: return text

        // A missing or blank quote skips the box without flushing.
        if (quoteBoxItem.text.isNullOrBlank()) {
            return text
        }

        val cleanedText = text.stripLinks(parser)
        parser.articleContentList.add(SourceTextContent(quoteBoxItem.text, quoteBoxItem.source))
        return cleanedText
    }

    /**
     * Only the empty string becomes null; whitespace-only strings are kept.
     */
    private fun String.nullIfEmpty(): String? = ifEmpty { null }

    companion object {
        // stretches the first iframe to full width and sets its height, by default 1.25 times its own
        fun adjustIframeSize(html: String, height: Int? = null): String {
            var result: String? = null
            try {
                // On a whole parsed document, "*:root" selects the html element, so the result
                // includes html, head and body wrappers.
                val elements = Jsoup.parse(html).select("*:root")
                elements.select("iframe").firstOrNull()?.let { iframe ->
                    iframe.attr("width", "100%")
                    val ownHeight = iframe.attr("height").toIntOrNull()
                    // Example: an own height of "300" becomes 375.0, written as "375.0". A passed
                    // height of 400 is written as "400". A non-numeric height such as "100%" is
                    // left as it is.
                    val newHeight: Number? = height ?: ownHeight?.let { it * 1.25 }
                    if (newHeight != null) {
                        iframe.attr("height", newHeight.toString())
                    }
                }
                result = elements.outerHtml()
            } catch (e: Exception) {
                JPLog.logException(Firebase.crashlytics, JPWebView.TAG, e, "")
            }
            // On any failure the exception is logged and the original HTML is returned.
            return result ?: html
        }
    }
}
