/*
 * Describes a template's color, category, section id, name and type, readable from Firestore
 * documents and kotlinx serialization alike.
 */
package dk.jp.android.entities.capi.template

import com.google.firebase.firestore.IgnoreExtraProperties
import com.google.firebase.firestore.PropertyName
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Firestore and serialization both map category, sectionId and name to the same c_-prefixed keys;
 * unknown Firestore fields are dropped.
 */
@IgnoreExtraProperties
@Serializable
data class TemplateMetadata(
    @SerialName("color")
    var color: String? = "",

    @get:PropertyName("c_category")
    @set:PropertyName("c_category")
    @SerialName("c_category")
    var category: String? = "",

    @get:PropertyName("c_sectionId")
    @set:PropertyName("c_sectionId")
    @SerialName("c_sectionId")
    var sectionId: Int? = 0,

    @get:PropertyName("c_name")
    @set:PropertyName("c_name")
    @SerialName("c_name")
    var name: String? = "",

    @SerialName("type")
    var type: String? = "",
)
