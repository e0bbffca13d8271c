/*
 * Models one template block read from Firestore or kotlinx serialization. Its blockType getter
 * maps the raw type string to a BlockType each time it is read, and logs a warning under the
 * shared TAG for unrecognised strings.
 */
package dk.jp.android.entities.capi.template

import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.IgnoreExtraProperties
import dk.jp.common.JPLog
import kotlinx.serialization.Serializable

@IgnoreExtraProperties
@Serializable
data class BlockItem(
    var layout: String? = "",
    var headerText: String? = "",
    var elements: List<ElementsItem>? = null,
    var priority: Int? = 0,
    var banners: List<Banner>? = null,
    var type: String? = ""
) {

    /**
     * Left out of Firestore mapping. Matching is exact and case-sensitive, so a null type, an
     * empty string or "banner" all give UNKNOWN.
     */
    @get:Exclude
    val blockType: BlockType
        get() = when (type) {
            "Recommendation" -> BlockType.RECOMMENDATION_LIST
            "ArticleList" -> BlockType.ARTICLE_LIST
            "TrackingInfo" -> BlockType.TRACKING_INFO
            "JobAdList" -> BlockType.JOB_AD_LIST
            "Banner" -> BlockType.BANNER
            else -> {
                // This local hides the property, which is why the log message reads this.type.
                val type = BlockType.UNKNOWN
                JPLog.warn(
                    TAG,
                    "Unknown blockItemType: ${this.type} - mapping to ${type.name}"
                )
                type
            }
        }
}
