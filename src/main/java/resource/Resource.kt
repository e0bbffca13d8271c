/*
 * Wraps a value together with its load status.
 */
package resource

/** A value on its way: loading, loaded (data) or failed (throwable). */
data class Resource<out T>(val status: Status, val data: T?, val throwable: Throwable?) {

    enum class Status { SUCCESS, ERROR, LOADING }

    companion object {
        fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data, null)

        /**
         * Data can ride along, so an error can still carry the last loaded value.
         */
        fun <T> error(throwable: Throwable?, data: T? = null): Resource<T> = Resource(Status.ERROR, data, throwable)

        /**
         * Likewise, loading can keep the old data while a reload runs.
         */
        fun <T> loading(data: T?): Resource<T> = Resource(Status.LOADING, data, null)
    }
}
