/*
 * Builds the per-language translation JSON URL from the resolver's base URL and fetches it through
 * the REST client.
 */
package app.translations

import app.network.NetworkResolver
import app.rest.RestClient

class TranslationRepository(
    private val restClient: RestClient,
    private val networkResolver: NetworkResolver,
) : TranslationSource {
    override suspend fun fetch(language: String, timestamp: Map<String, Any>): Any? {
        val baseUrl = translationUrl(language)
        return restClient.get(baseUrl, timestamp)
    }

    fun translationUrl(language: String): String {
        // Example: language "da" gives <base>/translations/translations-da.json, with the language
        // inserted as given.
        return "${networkResolver.baseUrl()}/translations/translations-$language.json"
    }
}
