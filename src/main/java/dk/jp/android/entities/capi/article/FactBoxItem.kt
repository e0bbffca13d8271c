/*
 * Holds one article fact box (header, text, numeric id, type label, expand flag), every field
 * defaulted.
 */
package dk.jp.android.entities.capi.article

import com.google.firebase.firestore.IgnoreExtraProperties
import kotlinx.serialization.Serializable

/**
 * Defaults on every parameter give the JVM class a no-argument constructor for Firestore mapping,
 * and unknown Firestore fields are skipped.
 */
@Serializable
@IgnoreExtraProperties
data class FactBoxItem(
        val expand: Boolean? = false,
        val factBoxType: String? = "",
        var header: String = "",
        var id: Int = 0,
        var text: String = ""
) : java.io.Serializable
