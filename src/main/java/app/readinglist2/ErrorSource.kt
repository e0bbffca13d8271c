/*
 * Three values naming which action failed: add, remove or clear.
 */
package app.readinglist2

/** The reading-list action a failure sheet is about. */
enum class ErrorSource {
    ADD,
    REMOVE,
    CLEAR,
}
