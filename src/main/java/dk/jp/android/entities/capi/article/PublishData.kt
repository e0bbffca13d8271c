/*
 * Holds an author list, publish info, and the published time both as given and formatted. Every
 * field is nullable and defaults to null.
 */
package dk.jp.android.entities.capi.article

import com.google.firebase.firestore.IgnoreExtraProperties
import dk.jp.android.entities.capi.article.publishData.Author
import java.io.Serializable

/**
 * When Firestore maps a document to this class, document fields with no matching property are
 * ignored.
 */
@IgnoreExtraProperties
@kotlinx.serialization.Serializable
data class PublishData(
    var authors: List<Author>? = null,
    var publishInfo: String? = null,
    var publishedTime: String? = null,
    var publishedTimeFormatted: String? = null
) : Serializable
