package app.actions

import androidx.lifecycle.ViewModel

/**
 * Used as a readable name for logs or tags; this is the runtime subclass name.
 */
fun ViewModel.simpleClassName(): String = this::class.java.simpleName

/**
 * The log tag of any object: its runtime class name.
 */
fun Any.logTag(): String = this::class.java.simpleName
