package app.actions

/**
 * Only TRUE maps to true, so any other TriState value reads as false.
 */
fun TriState.toBoolean(): Boolean = this == TriState.TRUE

fun Boolean.toTriState(): TriState = if (this) TriState.TRUE else TriState.FALSE

/** A stored yes/no that may not have been set yet. */
enum class TriState { TRUE, FALSE, UNINITIALIZED }
