/*
 * One enum covers both action outcomes and state checks, so callers switch on a single type.
 */
package app.readinglist2

/** The outcome of a reading-list action or check. */
enum class ReadingListResult {
    ADDED,
    CLEARED,
    FAILED,
    IS_EMPTY,
    IS_NOT_EMPTY,
    IS_IN_READING_LIST,
    IS_NOT_IN_READING_LIST,
    MISSING_INTERNET_CONNECTION,
    REMOVED,
    UNAUTHORIZED,
}
