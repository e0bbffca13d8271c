/*
 * Holds one article quote box: an id, plus the quote text and its source.
 */
package dk.jp.android.entities.capi.article

import com.google.firebase.firestore.IgnoreExtraProperties
import kotlinx.serialization.Serializable

/**
 * Firestore skips document fields that are not declared here, and the default on every parameter
 * gives Kotlin a no-argument constructor for Firestore mapping.
 */
@IgnoreExtraProperties
@Serializable
data class QuoteBoxesItem(
    var id: Int = 0,
    var source: String? = "",
    var text: String? = ""
    ) : java.io.Serializable
