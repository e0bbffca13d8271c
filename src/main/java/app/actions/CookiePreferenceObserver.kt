/*
 * Observable Boolean delegate whose every assignment, even of an unchanged value, makes the owning
 * GemiusTracker reapply its tracking configuration.
 */
package app.actions

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class CookiePreferenceObserver(
    initialValue: Boolean,
    private val owner: GemiusTracker
) : ObservableProperty<Boolean>(initialValue) {
    override fun afterChange(
        property: KProperty<*>,
        oldValue: Boolean,
        newValue: Boolean
    ) {
        owner.reapplyConfig()
    }
}
