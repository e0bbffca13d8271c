/*
 * Holds one value and one-shot callbacks: observe fires at once when a value exists, otherwise it
 * queues the callback.
 */
package app.banner

internal class ObservableValue {

    @Volatile
    var value: Any? = null

    private val callbacks = mutableListOf<((Any) -> Unit)?>()

    fun clearValue() {
        value = null
    }

    fun setValueAndNotify(value: Any?) {
        this.value = value
        notifyCallbacks()
    }

    fun notifyCallbacks() {
        val currentValue = value ?: return
        // The queue is copied and cleared before invoking, so each callback runs once; a null
        // value notifies nobody.
        val callbacksCopy = callbacks.toList()
        callbacks.clear()
        callbacksCopy.forEach { callback ->
            callback?.invoke(currentValue)
        }
    }

    fun observe(callback: (Any) -> Unit) {
        val currentValue = value
        if (currentValue != null) {
            callback.invoke(currentValue)
        } else {
            callbacks.add(callback)
        }
    }

}
