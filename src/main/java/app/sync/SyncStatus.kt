/*
 * IGNORED is also what ArticleRepository's default fetch methods report.
 */
package app.sync

/** Outcome of a fetch or sync: from the network (OK), from Room (CACHE), or why nothing came. */
enum class SyncStatus {
    OK,
    CACHE,
    IGNORED,
    GENERAL_ERROR,
    NO_NET,
    TIMEOUT,
}
