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
     * Recomputed on every access; keeps only articles where openExternally() is true, and
     * duplicate ids collapse in the set.
     */
    val articleIds: Set<String>
        get() = zones.asSequence().map { it.frapiArticles }.flatten().filter { it.openExternally() }.map { it.id.toString() }.toSet()

    /**
     * True even when zones hold articles, if none open externally.
     */
    fun containsNoArticles(): Boolean {
        return articleIds.isEmpty()
    }
}
