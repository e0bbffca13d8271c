package dk.jp.android.entities.frapi.frontpage

import dk.jp.android.entities.WhenSavedFromBFFInterface
import kotlinx.serialization.Serializable

@Serializable
data class Frontpage (
    val id: String?,
    val infoTicker: InfoTicker?,
    val zones: List<Zone>,
    val title: String?,
    val metadata: FrontpageMetadata
): WhenSavedFromBFFInterface {
    override var whenSavedFromBFF: Long? = null

    /**
     * Recomputed on every access; keeps the articles shown in the app (not those that open
     * externally), and duplicate ids collapse in the set.
     */
    val articleIds: Set<String>
        get() = zones.asSequence().map { it.frapiArticles.orEmpty() }.flatten().filterNot { it.openExternally() }.map { it.id.toString() }.toSet()

    /**
     * True when no zone holds an article shown in the app.
     */
    fun containsNoArticles(): Boolean {
        return articleIds.isEmpty()
    }
}
