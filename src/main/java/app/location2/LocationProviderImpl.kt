/*
 * Builds a location result by asking the language service to load language data, then reading back
 * the language code and location it holds; any exception becomes a failed Result.
 */
package app.location2

import com.usercentrics.sdk.v2.location.data.UsercentricsLocation
import language.LanguageService
import location.LocationResult

class LocationProviderImpl(
    private val languageService: LanguageService
) : LocationProvider {

    override suspend fun fetchLocation(
        settingsId: String,
        apiKey: String,
        defaultLanguage: String,
        timeout: Boolean
    ): Result<LocationResult> {
        return try {
            languageService.loadLanguage(settingsId, apiKey, defaultLanguage, timeout)
            // If either getter returns null, the !! throws here, and the catch below turns that
            // into a failure rather than a crash.
            val languageCode = languageService.getLanguage()!!
            val usercentricsLocation: UsercentricsLocation = languageService.getLocation()!!
            Result.success(LocationResult(languageCode, usercentricsLocation))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
