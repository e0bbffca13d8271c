/*
 * Feeds HTML snippets to ArticleContentParser and checks which content block types come out, and
 * in what order. parseNodes takes the body markup, a new empty list and an optional Article, and
 * the Article is what toolbox elements are matched against. parseFragment returns the elements a
 * paragraph is split into.
 */
package article.content

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import dk.jp.android.entities.capi.article.Article
import dk.jp.android.entities.capi.article.ToolBox
import web.content.UrlCacheKey
import web.content.ListContent
import web.content.TextContent
import web.content.WebContentFactory

/** The article body becomes its content blocks in document order. */
@RunWith(RobolectricTestRunner::class)
class ArticleContentParserTest {

    @Test
    fun bodyBecomesTextListAndTableBlocksInOrder() {
        // Seven top-level elements go in and five blocks come out, because the empty paragraph and
        // the paragraph holding only a non-breaking space produce no block.
        val items = ArticleContentParser().parseNodes(
            "<p></p><p>First</p><ul><li>one</li><li>two</li></ul><p>Middle</p>" +
                "<table><tr><td>1</td></tr></table><p>Last</p><p>&nbsp;</p>",
            ArrayList(),
            null,
        )

        assertEquals(
            listOf(TextContent::class, ListContent::class, TextContent::class, WebContentFactory::class, TextContent::class),
            items.map { it::class },
        )
        // A text block keeps its paragraph's outer markup, tags included.
        assertEquals("<p>First</p>", (items[0] as TextContent).text)
        assertEquals(2, (items[1] as ListContent).items.size)
        // A table is the article's own markup: it loads without asking for web consent.
        val table = items[3] as WebContentFactory
        // The table's markup is carried in the title field, and isEnabled is true from the start.
        assertTrue(table.isEnabled)
        assertTrue(table.title!!.contains("<td>1</td>"))
    }

    @Test
    fun aTagLiftedOutOfItsParagraphStandsBetweenTheTextBeforeAndAfterIt() {
        // An img inside a paragraph is lifted out: the text before it stays in the p, and what
        // follows becomes an element of its own, so three parts come back in document order.
        val parts = ArticleContentParser().parseFragment("<p>Before<img src=\"a.jpg\"><b>After</b></p>")!!

        assertEquals(listOf("p", "img", "b"), parts.map { it.tagName() })
    }

    @Test
    fun iframeOfAnUnknownHostIsLoadedByUrlAfterConsent() {
        val items = ArticleContentParser().parseNodes(
            "<p>Before</p><iframe src=\"//video.example.org/embed/1\"></iframe>",
            ArrayList(),
            null,
        )

        val frame = items.last() as WebContentFactory
        // The protocol-relative src gains the https scheme and is carried in subtitle.
        assertEquals("https://video.example.org/embed/1", frame.subtitle)
        // The frame starts collapsed, so it is not loaded until consent is given.
        assertEquals(false, frame.isExpanded())
    }

    @Test
    fun toolboxOfAnUnsupportedSourceLinksToTheDesktopArticleWhereItStood() {
        // The toolbox element is matched to the article's ToolBox by its id attribute. Because
        // this source is not rendered natively, a UrlCacheKey for desktopUrl takes the element's
        // place, between the two paragraphs.
        val article = Article(
            id = 1,
            desktopUrl = "https://www.example.org/article/1",
            toolBoxes = listOf(ToolBox(id = "7", toolboxSource = "pollTool")),
        )
        val items = ArticleContentParser().parseNodes(
            "<p>Intro</p><toolbox id=\"7\"></toolbox><p>After</p>",
            ArrayList(),
            article,
        )

        assertEquals(listOf(TextContent::class, UrlCacheKey::class, TextContent::class), items.map { it::class })
        assertEquals("https://www.example.org/article/1", (items[1] as UrlCacheKey).httpUrl.toString())
    }
}
