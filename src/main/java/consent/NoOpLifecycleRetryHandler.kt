/*
 * Suspending callback with an empty body, passed as onLoadError when lifecycle errors are handled.
 */
package consent

internal class NoOpLifecycleRetryHandler {
    suspend fun runSuspend() {
        // Explicitly ignored.
    }
}
