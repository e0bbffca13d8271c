package extensions

/** The string itself, or null when it is blank. */
fun String.nullIfBlank(): String? = ifBlank { null }
