/*
 * Fetches the vendor list JSON with a GET request to the resolver's base URL plus a fixed path,
 * forwarding data to the client.
 */
package app.vendorlist

import network.NetworkResolver
import rest.RestClient

class GvlRemoteSource(
    private val restClient: RestClient,
    private val networkResolver: NetworkResolver,
) : VendorListSource {
    override suspend fun fetch(data: Map<String, Any>): Any? {
        val url = buildUrl()
        return restClient.get(url, data)
    }

    private fun buildUrl(): String = "${networkResolver.baseUrl()}/gvl/v3/en.json"
}
