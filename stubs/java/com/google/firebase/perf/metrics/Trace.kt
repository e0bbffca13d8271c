// Stand-in for Firebase Performance (not served here): a named trace with its attributes and duration.
package com.google.firebase.perf.metrics

import java.util.concurrent.ConcurrentHashMap

class Trace(val name: String) {
    val attributes: MutableMap<String, String> = ConcurrentHashMap()
    var startMillis = 0L
        private set
    var stopMillis = 0L
        private set

    fun start() {
        startMillis = System.currentTimeMillis()
    }

    fun stop() {
        stopMillis = System.currentTimeMillis()
    }

    /**
     * Unchecked here, unlike Firebase Performance, which limits attribute count and lengths.
     */
    fun putAttribute(attribute: String, value: String) {
        attributes[attribute] = value
    }
}
