package dk.jp.android.entities.capi.article

import app.res.AuthFlags
import com.google.firebase.firestore.IgnoreExtraProperties
import dk.jp.android.entities.capi.article.articleLight.Teaser
import java.io.Serializable
import app.actions.BooleanToIntConverter

/**
 * Light data model of an article in the capi document object
 */
@IgnoreExtraProperties
@kotlinx.serialization.Serializable
data class ArticleLight(
    var sectionName: String = "",
    var publishedTime: String = "",
    var title: String = "",
    var locked: Boolean = false,
    var url: String = "",
    var teaser: Teaser? = null,
    var desktopUrl: String = ""
) : Serializable {

    //maps the locked state, combined with a global flag, to an Int used on article lists
    fun lockedArticleVisibilityOnLists(): Int {
        // Yields the lock state shown on lists only when the article is locked and the global
        // lockedArticleFlag is also set; otherwise the converter gets false, whatever the article
        // says.
        return BooleanToIntConverter.convert(locked && AuthFlags.lockedArticleFlag)
    }
}
