/*
 * Holds menu entities: setAll takes any number of them, and get returns one MenuEntity.
 */
package app.storage;

import app.storage.model.MenuEntity;

public interface HolderStore {
    MenuEntity get();

    void setAll(MenuEntity... menuEntityArr);
}
