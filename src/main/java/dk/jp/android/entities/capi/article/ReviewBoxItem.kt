package dk.jp.android.entities.capi.article

import com.google.firebase.firestore.IgnoreExtraProperties
import kotlinx.serialization.Serializable

/**
 * infoHtml's default is computed from info only when infoHtml itself is not supplied; passing info
 * alone with null yields no tag.
 */
@IgnoreExtraProperties
@Serializable

data class ReviewBoxItem(
    var id: Int? = 0,
    var info: String? = "",
    // Defaults to the info text wrapped in a paragraph tag
    var infoHtml: String? = if (info != null) "<p>" + info + "</p>" else null,
    var rating: String? = "",
    val ratingType: String? = "",
    val teaser: String? = "",
    val title: String? = ""
) : java.io.Serializable
