/*
 * Lets a block run at most once per threshold window. The first call flips an atomic gate closed,
 * starts a timer that reopens it, and launches the body; calls made while it is closed are
 * dropped.
 */
package app.actions

import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Being a data class, equality and hashing use only thresholdMillis, not the gate state.
 */
data class CodeThrottle(
    val thresholdMillis: Long = 500L,
) {
    private var throttleGate = atomic(true)

    fun throttle(
        body: suspend () -> Unit,
    ) {
        // Only proceed if the value changes from true to false
        if (throttleGate.compareAndSet(
                expect = true,
                update = false
            )) {
            // Each launch gets a fresh scope with no parent Job, so nothing cancels the timer or
            // the body from outside.
            val context = EmptyCoroutineContext
            // Reset the gate after the throttle period
            CoroutineScope(context).launch(Dispatchers.Main) {
                kotlinx.coroutines.delay(timeMillis = thresholdMillis)
                throttleGate.value = true
            }
            // Proceed
            CoroutineScope(context).launch(Dispatchers.Default) {
                // The body runs on Default alongside the timer. With 500 ms, calls at 0, 200 and
                // 600 ms run the first and third, whether or not the first body finished.
                body()
            }
        }
    }
}
