package app.util

/** The entries without repeats, or null when there are none (so nothing is written). */
fun <T> List<T>.distinctEntries(): List<T>? = distinct().takeIf { it.isNotEmpty() }
