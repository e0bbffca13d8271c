/*
 * Runs a given callback each time the app process as a whole moves to the started state, by
 * attaching an observer to the process-wide lifecycle. register and unregister add or remove that
 * same observer, but both are posted to the main thread rather than run at once. Calls made from
 * any thread therefore take effect later, in the order they were posted.
 */
package com.usercentrics.sdk.lifecycle

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import lifecycle.ApplicationLifecycleCallback
import lifecycle.ApplicationLifecycleListener

internal class MainApplicationLifecycleListener(
    private val lifecycleListenerCallback: ApplicationLifecycleCallback
) : ApplicationLifecycleListener {

    private val lifecycle: Lifecycle = ProcessLifecycleOwner.get().lifecycle
    /**
     * Lazy, so register and unregister share one instance, and removeObserver can only detach the
     * instance that was added.
     */
    private val lifecycleObserver: AppLifecycleObserver by lazy { AppLifecycleObserver() }

    override fun unregister() = postOnMainThread {
        lifecycle.removeObserver(lifecycleObserver)
    }

    override fun register() = postOnMainThread {
        lifecycle.addObserver(lifecycleObserver)
    }

    // Runs the action on the main thread.
    private fun postOnMainThread(action: () -> Unit) {
        // A new Handler is made on each call, bound to the main looper whatever thread calls.
        val handler = Handler(Looper.getMainLooper())
        handler.post { action() }
    }

    private inner class AppLifecycleObserver : LifecycleObserver {

        /**
         * ON_START of the process lifecycle fires once when the app comes to the foreground, not
         * once per activity.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun appMoveToForeground() {
            lifecycleListenerCallback.invoke()
        }

    }
}
