/*
 * Adopts the given menu only if newer, then returns the cached one.
 */
package app.sync

import dk.jp.android.entities.capi.menu.Menu

fun BaseRepository.fetchMenuInner(menu: Menu): Menu? {
    if (menu.isNewerThan(this.parsedMenuCache)) {
        this.parsedMenuCache = menu
    }
    return this.parsedMenuCache
}
