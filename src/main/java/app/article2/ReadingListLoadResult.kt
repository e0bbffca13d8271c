/*
 * The factories fix which fields each status carries. Loading and success keep data with no error,
 * while failure always has null data, so collectors can branch on status alone.
 */
package app.article2

/** A load in progress, a loaded value (data) or a failure (error), as collectors see it. */
data class ReadingListLoadResult<out T>(
    val status: Status,
    val data: T?,
    val error: Throwable?,
) {
    enum class Status { LOADING, SUCCESS, ERROR }

    companion object {
        fun <T> loading(data: T?): ReadingListLoadResult<T> = ReadingListLoadResult(Status.LOADING, data, null)

        fun <T> success(data: T?): ReadingListLoadResult<T> = ReadingListLoadResult(Status.SUCCESS, data, null)

        fun <T> failure(error: Throwable?): ReadingListLoadResult<T> = ReadingListLoadResult(Status.ERROR, null, error)
    }
}
