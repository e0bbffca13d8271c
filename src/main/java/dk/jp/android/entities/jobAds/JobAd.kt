/*
 * Holds one job ad as list content for both Firestore mapping and kotlinx serialization; id and
 * idString are kept out of Firestore mapping, and idString is also skipped by kotlinx
 * serialization.
 */
package dk.jp.android.entities.jobAds

import app.article2.Identifiable
import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.IgnoreExtraProperties
import dk.jp.android.features.articleList.ArticleListContent
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Defaults on every parameter give a no-argument constructor for Firestore, and unknown document
 * fields are ignored.
 */
@IgnoreExtraProperties
@Serializable
data class JobAd(
        @get:Exclude
        override var id: Int = 0,
        @Transient
        @get:Exclude
        override var idString: String = "",
        var imageUrl: String = "",
        var publishedDate: String = "",
        var title: String = "",
        var sponsered: Boolean = false,
        var url: String? = null
) : ArticleListContent(), java.io.Serializable, Identifiable {
        /**
         * Treats the default id 0 as no id, so id 0 gives null and id 42 gives 42.
         */
        val snowplowEventData: Int?
                get() {
                        return if ( id == 0 ) null else id
                }
}
