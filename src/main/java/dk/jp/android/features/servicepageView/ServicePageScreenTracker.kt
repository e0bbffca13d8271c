package dk.jp.android.features.servicepageView

import actions.LogTags

import kotlinx.coroutines.CoroutineScope

class ServicePageScreenTracker(private val fragment: ServicePageFragment) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val tag = LogTags.tagFor(fragment)
        // Falls back to a fixed name when no log tag exists for the fragment.
        fragment.jpTracking.trackScreen(tag ?: "ServicePageFragment")
    }
}
