/*
 * Describes the buttons of the web article's bottom bar. Each item carries its own click handler,
 * icon and label, so the bar can draw and wire the buttons without knowing what each one does.
 */
package actions

import androidx.compose.ui.graphics.vector.ImageVector

/** What an action in the web article's bottom bar does; the reading-list add gets its own type for the animation. */
enum class ArticleActionType {
    /**
     * Every action whose item leaves the type unset gets this value.
     */
    DEFAULT,
    ADD_TO_READING_LIST,
}

/** One button of the web article's bottom bar: shown when visible, tappable when enabled. */
data class ArticleActionItem(
    val onClick: () -> Unit,
    val isEnabled: Boolean = true,
    val isVisible: Boolean = true,
    val icon: ImageVector,
    val label: String,
    val type: ArticleActionType = ArticleActionType.DEFAULT,
)
