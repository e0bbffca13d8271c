package dk.jp.android.entities.capi.article

import com.google.firebase.firestore.IgnoreExtraProperties
import java.io.Serializable

/**
 * Data model of article metadata in the capi document object
 */
@IgnoreExtraProperties
@kotlinx.serialization.Serializable
data class ArticleMetadata(
    var color:String = "",
    var sectionDisplayName:String = ""
): Serializable
