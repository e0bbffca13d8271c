/*
 * Draws a navigation item's label as text at 11 sp, for the label slot of each bar item.
 */
package article

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import navigation.NavigationItem

class NavLabelContent(
    private val item: NavigationItem,
) {
    @Composable
    fun renderLabel() {
        Text(
            text = item.label(),
            fontSize = 11.sp
        )
    }
}
