/*
 * Keeps location strings in key-value storage: the injected location is only read, while the
 * cached location is read and overwritten under its own key, with null returned when unset.
 */
package app.location

import app.storage.KeyValueStorage
import app.storage.StorageKey

class LocationCache(private val keyValueStorage: KeyValueStorage): LocationStore {
    override fun getInjectedLocation(): String? {
        return keyValueStorage.getString(StorageKey.INJECTED_LOCATION.key(), null)
    }


    override fun getCachedLocation(): String? {
        return keyValueStorage.getString(StorageKey.LOCATION_CACHE.key(), null)
    }

    override fun setCachedLocation(location: String) {
        keyValueStorage.putString(StorageKey.LOCATION_CACHE.key(), location)
    }

}
