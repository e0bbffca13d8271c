/*
 * Holds an author's name, image URL, email and title.
 */
package dk.jp.android.entities.capi.article.publishData

import com.google.firebase.firestore.IgnoreExtraProperties
import kotlinx.serialization.Serializable

/**
 * Every field is nullable yet defaults to an empty string.
 */
@IgnoreExtraProperties
@Serializable
data class Author(
    var fullName: String? = "",
    var imageUrl: String? = "",
    var email: String? = "",
    var title: String? = ""
) : java.io.Serializable
