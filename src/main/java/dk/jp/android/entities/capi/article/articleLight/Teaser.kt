/*
 * Maps a teaser's two texts to the upper-case keys FRONTPAGE and DEFAULT for both
 * kotlinx.serialization and Firestore.
 */
package dk.jp.android.entities.capi.article.articleLight

import com.google.firebase.firestore.IgnoreExtraProperties
import com.google.firebase.firestore.PropertyName
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The defaults let Firestore create it with no arguments, and it ignores unknown keys.
 */
@IgnoreExtraProperties
@Serializable
data class Teaser(
    @SerialName("FRONTPAGE")
    @get:PropertyName("FRONTPAGE")
    @set:PropertyName("FRONTPAGE")
    var frontpage: String? = "",
    @SerialName("DEFAULT")
    @get:PropertyName("DEFAULT")
    @set:PropertyName("DEFAULT")
    var default: String? = ""
) : java.io.Serializable
