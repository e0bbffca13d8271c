// Stand-in for Firebase Performance (not served here): hands out traces that time themselves in memory.
package com.google.firebase.perf

import com.google.firebase.Firebase
import com.google.firebase.perf.metrics.Trace

class FirebasePerformance private constructor() {
    @Volatile
    var isPerformanceCollectionEnabled = true

    /**
     * Traces here are never sent, whatever collection is set to.
     */
    fun newTrace(name: String): Trace = Trace(name)

    companion object {
        private val instance = FirebasePerformance()

        @JvmStatic
        fun getInstance(): FirebasePerformance = instance
    }
}

val Firebase.performance: FirebasePerformance
    get() = FirebasePerformance.getInstance()
