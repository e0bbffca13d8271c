package consent

import android.content.Context
import com.usercentrics.sdk.errors.UsercentricsError
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope

/**
 * Handles a loading error and shows the consent UI once a retry succeeds.
 */
class RetryCoroutine(
    private val manager: UsercentricsConsentManager,
    private val exception: UsercentricsError,
    private val weakRef: WeakReference<*>,
) {
    @Suppress("UNCHECKED_CAST")
    suspend fun invoke(scope: CoroutineScope) {
        // A failed retry is silently ignored. Only a successful one shows the CMP, through the
        // same weak reference.
        manager.handleLoadFailure(
            exception,
            onLoadError = {},
            onLoadCompleted = { manager.showCMP(weakRef as WeakReference<Context>, false) }
        )
    }
}
