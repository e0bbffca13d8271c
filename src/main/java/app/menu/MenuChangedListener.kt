/*
 * A single-method listener whose argument may be null.
 */
package app.menu

import dk.jp.android.entities.capi.menu.Menu

/** Told when the repository's menu is replaced (null when it was cleared). */
interface MenuChangedListener {
    fun onMenuChanged(menu: Menu?)
}
