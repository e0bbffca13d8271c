/*
 * Checks that resource ids given by the app's StringResources and StyleResources match the
 * generated R, and that the string resolves to its text. It also checks that a library's R shares
 * the merged table's ids and that a library layout can be found by name.
 */
package app.res

import android.app.Application
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The resources built by aapt carry the ids that app/res names, and library code finds its own R. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourcesTest {

    @Test
    fun appIdsFromAppResResolveToTheAppsResources() {
        val context = RuntimeEnvironment.getApplication()
        // The app's named id must be the same int as in R, or lookups through it would hit another
        // resource.
        assertEquals(StringResources.app_name, R.string.app_name)
        // Resolving the id must give the app's own name text.
        assertEquals("Nyheder", context.getString(StringResources.app_name))
        assertEquals(StyleResources.AppTheme, R.style.AppTheme)
    }

    @Test
    fun libraryRPointsAtTheMergedTable() {
        val context = RuntimeEnvironment.getApplication()
        // The material library's attribute id must be the same int as the app's R.
        assertEquals(R.attr.colorPrimary, com.google.android.material.R.attr.colorPrimary)
        // getIdentifier returns 0 when no such layout is in the merged table.
        assertNotEquals(0, context.resources.getIdentifier("abc_action_bar_title_item", "layout", context.packageName))
    }
}
