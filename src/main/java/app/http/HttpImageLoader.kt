/*
 * Fetches an image URL with a GET request and returns its bytes and header map as an HttpResponse,
 * closing the stream and the connection afterwards.
 */
package app.http

import java.net.HttpURLConnection
import java.net.URL

class HttpImageLoader : ImageLoader {

    override fun getImage(imageUrl: String): HttpResponse {
        val url = URL(imageUrl)
        val connection = url.openConnection() as HttpURLConnection
        connection.requestMethod = "GET"
        connection.readTimeout = 10000

        return readResponse(connection)
    }

    fun readResponse(connection: HttpURLConnection): HttpResponse {
        try {
            connection.connect()
            val headers = connection.headerFields
            val payload: ByteArray = connection.inputStream.readBytes()
            return HttpResponse(payload, headers)
        } finally {
            // Each cleanup step is wrapped, so a failure while closing the stream still lets
            // disconnect run and does not replace an error thrown in try.
            runCatching { connection.inputStream.close() }
            runCatching { connection.disconnect() }
        }
    }

    companion object
}
