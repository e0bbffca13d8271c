/*
 * Checks LastTracked.shouldTrack with a last page 7 at 10 s: no previous record or another page
 * tracks at once, and the same page only strictly more than 5 s later.
 */
package dk.jp.android.entities

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

/** When the list and search screens send a screen view again: on another page, or more than 5 s after the last one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LastTrackedTest {
    @Test
    fun theSamePageIsTrackedAgainOnlyAfterFiveSeconds() {
        assertTrue(LastTracked(null, null).shouldTrack(7, 0.seconds))
        val last = LastTracked(7, 10.seconds)
        assertTrue(last.shouldTrack(8, 10.seconds))
        // 15 s is exactly 5 s after 10 s and is not enough; 1 ms more is.
        assertFalse(last.shouldTrack(7, 15.seconds))
        assertTrue(last.shouldTrack(7, 15.seconds + 1.milliseconds))
    }
}
