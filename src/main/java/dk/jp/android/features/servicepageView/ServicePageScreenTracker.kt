/*
 * Tracks a page view under the fragment's log tag, or under ServicePageFragment when the tag is
 * null.
 */
package dk.jp.android.features.servicepageView

import app.actions.logTag

import kotlinx.coroutines.CoroutineScope

class ServicePageScreenTracker(private val fragment: ServicePageFragment) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val tag = fragment.logTag()
        fragment.jpTracking.trackPageView(tag ?: "ServicePageFragment")
    }
}
