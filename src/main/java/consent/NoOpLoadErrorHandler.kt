/*
 * Suspending callback with an empty body, passed as onLoadCompleted when load errors are handled.
 */
package consent

internal class NoOpLoadErrorHandler {
    suspend fun runSuspend() {
        // Explicitly ignored.
    }
}
