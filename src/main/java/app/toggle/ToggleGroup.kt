/*
 * Holds several toggles in one shared on/off state. An added toggle is switched to the group's
 * state and reports back through onStateChange, so a change from any toggle reaches the group, its
 * other toggles and one outside listener.
 */
package app.toggle

import app.util.addIfAbsent
import kotlin.properties.Delegates

class ToggleGroup(initialState: Boolean) : ToggleManager {
    // Propagates every state change to all registered toggles
    override var currentState: Boolean by Delegates.observable(initialState) { _, oldValue, newValue ->
        if(oldValue != newValue) {
            toggles.forEach { if(it.currentState != newValue) it.currentState = newValue }
        }
    }
    private var listener: (Boolean) -> Unit = {}
    private var toggles = mutableListOf<Toggle>()

    /**
     * Drops every toggle and the outside listener, but currentState keeps its value.
     */
    override fun reset() {
        toggles.forEach { it.reset() }
        toggles.clear()
        listener = {}
    }

    override fun addToggle(toggle: Toggle) {
        if(toggles.addIfAbsent(toggle)) {
            if(currentState != toggle.currentState) toggle.currentState = currentState
            toggle.listener = ::onStateChange
        }
    }

    override fun removeToggle(toggle: Toggle) {
        toggle.listener = null
        toggles.remove(toggle)
    }

    fun onStateChange(state: Boolean) {
        // Setting currentState first pushes the state to the other toggles, so they are in step
        // before the outside listener is called.
        currentState = state
        listener(state)
    }

    override fun setListener(listener: ((Boolean) -> Unit)?) {
        this.listener = listener ?: {}
    }
}
