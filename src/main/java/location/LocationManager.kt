/*
 * Keeps the current UsercentricsLocation and persists every accepted location through
 * LocationRepository.
 */
package location

import com.usercentrics.sdk.v2.location.data.UsercentricsLocation
import repository.LocationRepository

class LocationManager(
    private val locationRepository: LocationRepository
) : LocationHandler {

    override var location: UsercentricsLocation = UsercentricsLocation()

    /**
     * Tries the cached location first and fetches only if that is invalid. It returns false and
     * leaves the current location untouched when both sources are invalid.
     */
    override fun refreshLocation(): Boolean {
        var location = locationRepository.cachedLocation()?.a()
        if (isInvalid(location)) {
            location = locationRepository.fetchLocation()?.a()
        }
        if (isInvalid(location)) {
            return false
        }
        saveLocation(location!!)
        return true
    }

    override fun saveLocation(location: UsercentricsLocation) {
        if (isInvalid(location)) return
        this.location = location
        locationRepository.storeLocation(location)
    }

    /**
     * A location counts as invalid when it is null or its c() returns true.
     */
    private fun isInvalid(location: UsercentricsLocation?): Boolean {
        return location == null || location.c()
    }
}
