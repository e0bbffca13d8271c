/*
 * Holds a fetched payload with its headers and detects SVG content.
 */
package app.http

class HttpResponse(
    val payload: ByteArray,
    val headers: Map<String, List<String>>,
) {
    fun isSvg(): Boolean {
        return headers["content-type"]?.firstOrNull() == "image/svg+xml"
    }
}
