/*
 * Describes an article list template: optional metadata, a latestnews list, and separate phone and
 * tablet block lists.
 */
package dk.jp.android.entities.capi.template

import app.article2.Identifiable
import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.IgnoreExtraProperties
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * blocks and blocksTablet allow a null list and null entries, while latestnews allows only a null
 * list, so readers must handle both cases.
 */
@IgnoreExtraProperties
@Serializable
data class ArticleListTemplate(
    @get:Exclude override var id: Int = 0,
    @Transient
    @get:Exclude
    override var idString: String = "",
    override var metadata: TemplateMetadata? = null,

    var latestnews: List<ElementsItem>? = null,
    override var blocks: List<BlockItem?>? = null,
    override var blocksTablet: List<BlockItem?>? = null
) : Identifiable, WidthDependentTemplateInterface
