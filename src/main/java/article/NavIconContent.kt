/*
 * Draws a navigation item's icon at a fixed 20 dp size, with the item's label as its content
 * description.
 */
package article

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import navigation.NavigationItem

class NavIconContent(
    private val item: NavigationItem,
 ) {
    @Composable
    fun renderIcon() {
        Icon(
            imageVector = item.icon(),
            contentDescription = item.label(),
            modifier = Modifier.size(20.dp)
        )
    }
}
