// Stand-in for the outside servers the SDK stand-ins talk to (settings documents, collectors): serves documents on localhost and records every request it receives.
package stubs

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class LocalServer : AutoCloseable {
    class Received(val method: String, val pathAndQuery: String, val body: String, val headers: Map<String, String>)

    /** Documents served by path; a path without one answers 204 (a collector's reply). */
    val documents: MutableMap<String, String> = ConcurrentHashMap()
    val received: MutableList<Received> = CopyOnWriteArrayList()

    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
        createContext("/") { exchange ->
            exchange.use {
                val body = it.requestBody.readBytes().toString(Charsets.UTF_8)
                received += Received(
                    it.requestMethod,
                    it.requestURI.toString(),
                    body,
                    it.requestHeaders.mapValues { (_, v) -> v.joinToString(",") },
                )
                val document = documents[it.requestURI.path]
                if (document == null) {
                    it.sendResponseHeaders(204, -1)
                } else {
                    val bytes = document.toByteArray()
                    it.responseHeaders.add("Content-Type", "application/json")
                    it.sendResponseHeaders(200, bytes.size.toLong())
                    it.responseBody.write(bytes)
                }
            }
        }
        start()
    }

    val url: String get() = "http://localhost:${server.address.port}"

    override fun close() = server.stop(0)
}
