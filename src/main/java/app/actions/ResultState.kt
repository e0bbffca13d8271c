/*
 * Names the three stages that a load can report.
 */
package app.actions

/** Where a load stands: still loading, done with a result, or failed. */
enum class ResultState {
    LOADING,
    SUCCESSFUL,
    ERROR
}
