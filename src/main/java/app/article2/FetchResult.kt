/*
 * Results are immutable and covariant in T, so a FetchResult of a subtype can be passed where a
 * FetchResult of its supertype is expected.
 */
package app.article2

import app.sync.SyncStatus

/** What a fetch gives back: its status, the data (null when none) and the error if one occurred. */
data class FetchResult<out T>(
    val status: SyncStatus,
    val data: T?,
    val error: Throwable? = null,
) {
    // The other names the callers read the same values under.
    val payload: T? get() = data
    val content: T? get() = data
    val exception: Throwable? get() = error
}
