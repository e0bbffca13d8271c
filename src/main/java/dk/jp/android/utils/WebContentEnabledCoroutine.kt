/*
 * Decides whether external web content may load and passes the answer to the waiting continuation.
 */
package dk.jp.android.utils

import app.BuildConfig

import dk.jp.android.app.JpApplication

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

import kotlinx.coroutines.CoroutineScope

class WebContentEnabledCoroutine(
        private val jpWebView: JPWebView,
        private val continuation: Continuation<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // True if the build has usercentrics off, the content is consent-exempt, or elraTro
        // reports external content enabled; a null elraTro or content counts as false.
        val enabled = !BuildConfig.usercentricsEnabled
            || jpWebView.getContentOf()?.isConsentExempt == true
            || JpApplication.elraTro?.isExternalWebContentEnabled() == true
        continuation.resume(enabled)
    }
}
