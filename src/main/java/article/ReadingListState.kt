/*
 * ReadingListHandler exposes one of these values through its readingListState.
 */
package article

/** Whether the open article is in the reading list; UNKNOWN until the repository has answered. */
enum class ReadingListState {
    UNKNOWN,
    IS_IN_READING_LIST,
    IS_NOT_IN_READING_LIST,
}
