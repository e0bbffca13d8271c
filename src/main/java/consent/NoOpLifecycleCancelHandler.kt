/*
 * Suspending callback with an empty body, passed as onLoadCompleted when lifecycle errors are
 * handled.
 */
package consent

internal class NoOpLifecycleCancelHandler {
    suspend fun runSuspend() {
        // Explicitly ignored.
    }
}
