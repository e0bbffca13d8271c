/*
 * Fills a Compose navigation bar row with one item per visible navigation item and ties the
 * add-to-reading-list item to shared state. As items are laid out, that item's x position in the
 * root and its width go into the given float and int states for other code to place content
 * against it. On click, reading-list items set or clear the selected flag when the model's state
 * is enabled, and then the item's own click handler runs.
 */
package article

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.NavigationBarItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import navigation.NavigationItem
import navigation.NavigationType

class NavigationBarRenderer(
    private val items: List<NavigationItem>,
    private val model: PodcastViewModelContract,
    private val readingListOffsetX: MutableFloatState,
    private val readingListWidth: MutableIntState,
    private val readingListSelected: MutableState<Boolean?>,
) : @Composable RowScope.() -> Unit {
    @Composable
    override fun invoke(navigationBarScope: RowScope) {
        with(navigationBarScope) {
            // Hidden items are dropped; disabled ones are still drawn with enabled false, and
            // every item is shown unselected whatever the reading-list flag holds.
            items.filter { it.isVisible() }.forEach { item ->
                NavigationBarItem(
                    selected = false,
                    onClick = {
                        onReadingListAction(model, item, readingListSelected)
                    },
                    icon = {
                        NavIconContent(item).renderIcon()
                    },
                    modifier = Modifier.onGloballyPositioned {
                        updateReadingListPosition(
                            item,
                            readingListOffsetX,
                            readingListWidth,
                            it
                        )
                    },
                    enabled = item.isEnabled(),
                    label = {
                        NavLabelContent(item).renderLabel()
                    }
                )
            }
        }
    }

    companion object {
        private fun updateReadingListPosition(
            item: NavigationItem,
            readingListOffsetX: MutableFloatState,
            readingListWidth: MutableIntState,
            it: LayoutCoordinates
        ) {
            // This runs on each layout pass of every item, but only the add-to-reading-list item
            // writes the shared position and width.
            if (item.type() == NavigationType.ADD_TO_READING_LIST) {
                readingListOffsetX.floatValue = it.positionInRoot().x
                readingListWidth.intValue = it.size.width
            }
        }

        private fun onReadingListAction(
            model: PodcastViewModelContract,
            item: NavigationItem,
            readingListSelected: MutableState<Boolean?>
        ) {
            // Read at click time, so the flag follows whether the article is enabled at that
            // moment.
            val articleEnabled = model.getState().isEnabled()

            when (item.type()) {
                NavigationType.ADD_TO_READING_LIST -> {

                    // When the article is not enabled the flag keeps its current value, null
                    // included.
                    if (articleEnabled)
                        readingListSelected.value = true

                }

                NavigationType.REMOVE_FROM_READING_LIST -> {

                    if (articleEnabled)
                        readingListSelected.value = false

                }

                else -> {}
            }

            // Called for every item type and whatever articleEnabled is, after any flag update.
            item.onClick()
        }
    }
}
