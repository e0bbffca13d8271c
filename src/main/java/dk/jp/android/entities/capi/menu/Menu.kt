package dk.jp.android.entities.capi.menu

import com.google.firebase.firestore.IgnoreExtraProperties
import dk.jp.android.entities.WhenSavedFromBFFInterface
import dk.jp.android.features.articleList.ArticleListViewModel
import kotlinx.serialization.Serializable
import app.actions.extractTemplateOrSectionId
import pn.EntryListHelper

@IgnoreExtraProperties
@Serializable
data class Menu(
    var defaultStartPages: DefaultStartPages? = null,
    var sections: List<SectionsItem>? = null
) : WhenSavedFromBFFInterface {
    override var whenSavedFromBFF: Long? = null

    /**
     * The front page and latest news keys are always included, even when sections is null.
     */
    val frontpageIds: Set<String>
        get() = mutableSetOf(ArticleListViewModel.getFrontPageKey(), ArticleListViewModel.getLatestNewsKey()).apply {
            sections?.getSectionIds()?.let { addAll(it) }
        }

    // Collects the section ids of all menu items, including nested children.
    private fun List<SectionsItem>.getSectionIds(): MutableSet<String> = mutableSetOf<String>().also {
        // Children are filtered through EntryListHelper before recursing, so filtered-out entries
        // and their descendants add no ids.
        forEach { section ->
            section.children?.let { children -> EntryListHelper.filterEntries(children) }
                ?.getSectionIds()?.let { sectionsIds -> it.addAll(sectionsIds) }
            section.url?.extractTemplateOrSectionId()?.let { sectionId -> it.add(sectionId) }
        }
    }

    /**
     * Returns null when sections is null or no item has this exact type.
     */
    val firstJPPolAudioMenuItem get() = sections?.find { it.type == "podcast_jppolaudio" }
}
