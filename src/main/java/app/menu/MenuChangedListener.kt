package app.menu

import dk.jp.android.entities.capi.menu.Menu

/** Told by the repository each time it has a new menu (null when none could be had). */
interface MenuChangedListener {
    fun onMenuChanged(menu: Menu?)
}
