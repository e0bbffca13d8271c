/*
 * Renders an ArticleHeader and an ArticleFooter through ArticleContentAdapter in a RecyclerView
 * set as a real activity's content, then reads the bound text views. The list is measured and laid
 * out by hand at 1080x4000 px, and the main looper is idled after each pass, so work posted while
 * binding runs and is laid out in the next pass. Positions 0 and 1 must both have holders
 * afterwards.
 */
package app.article

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res.ViewIds
import dk.jp.android.entities.capi.article.Article
import dk.jp.android.entities.capi.article.PublishData
import dk.jp.android.entities.capi.article.Teasers
import dk.jp.android.entities.capi.article.Titles
import dk.jp.android.entities.capi.article.publishData.Author
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import web.content.ArticleFooter
import web.content.ArticleHeader

/** The head and the byline of an article, as ArticleViewFragment lists them, render in the article list. */
@RunWith(RobolectricTestRunner::class)
class ArticleContentAdapterTest {

    /**
     * Collects the text of every TextView in the tree depth-first, children in index order; any
     * other leaf view adds nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun headerShowsTitleTeaserAndPublicationLineAndFooterShowsTheAuthors() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        // The fixed size is large enough for both rows to be laid out and to have holders.
        activity.setContentView(list, ViewGroup.LayoutParams(1080, 4000))
        // The teaser carries HTML, and the assertion below expects the bold tags gone from the
        // rendered text.
        val article = Article(
            titles = Titles(default = "Havnen får ny bro"),
            teasers = Teasers(default = "<b>Broen</b> åbner i maj"),
            publishData = PublishData(
                authors = listOf(Author(fullName = "Anna Holm"), Author(fullName = "Bo Lund")),
                publishedTimeFormatted = "12. dec. 2026",
            ),
            updateInfo = "Opdateret kl. 10.15",
            locked = false,
        )
        val adapter = ArticleContentAdapter()
        list.adapter = adapter
        // The header is position 0 and the footer position 1, in list order.
        adapter.updateContent(activity, listOf(ArticleHeader(article), ArticleFooter(article)))
        // Three rounds, so work that one layout posts runs and is laid out in the next.
        repeat(3) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 4000)
            shadowOf(Looper.getMainLooper()).idle()
        }

        // !! fails the test if position 0 has no holder, that is, if it was never laid out.
        val header = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Havnen får ny bro", header.findViewById<TextView>(ViewIds.tv_title)!!.text.toString())
        assertEquals("Broen åbner i maj", header.findViewById<TextView>(ViewIds.tv_teaser)!!.text.toString())
        val publication = header.findViewById<TextView>(ViewIds.publication_information)!!.text.toString()
        // The line must start with the formatted date and end with the update note; the text
        // between them is not checked.
        assertTrue(publication, publication.startsWith("12. dec. 2026") && publication.endsWith("Opdateret kl. 10.15"))

        // The byline is checked as the joined text of all its text views, so each author's name
        // only has to appear somewhere in the row.
        val footer = texts(list.findViewHolderForAdapterPosition(1)!!.itemView).joinToString("\n")
        assertTrue(footer, footer.contains("Anna Holm") && footer.contains("Bo Lund"))
    }
}
