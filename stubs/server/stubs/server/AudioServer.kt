// Stand-in for the JP/Pol Audio host (not served here): serves program documents with their clips from stubs/server/data/audio and a short tone as each clip's audio, on localhost.
package stubs.server

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.file.Files
import java.nio.file.Path

/**
 * GET /v1/content/programs/{slug} answers data/audio/programs/{slug}.json (query ignored), with "{host}" in it
 * replaced by [url]; GET /v1/content/programs/{slug}/clips/{clipId} answers that clip of the program;
 * GET /audio/{name}.wav answers one second of a 440 Hz tone. POST /v1/analytics/session (the audio analytics)
 * records its X-Hash header and body in [sessionPosts] and answers 200, or 400 when the hash or a JSON array body
 * is missing. Anything else is 404. The settings for the app are "audio.host" and "audio.analytics.url" = [url].
 */
class AudioServer(private val data: Path = ContentServer.defaultData().resolve("audio"), port: Int = 0) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    /** The analytics uploads received, as (X-Hash header, body). */
    val sessionPosts = java.util.concurrent.CopyOnWriteArrayList<Pair<String?, String>>()

    init {
        server.createContext("/") { exchange ->
            exchange.use {
                val path = it.requestURI.path
                if (it.requestMethod == "POST" && path == "/v1/analytics/session") {
                    val body = String(it.requestBody.readBytes(), Charsets.UTF_8)
                    val hash = it.requestHeaders.getFirst("X-Hash")
                    sessionPosts.add(hash to body)
                    it.sendResponseHeaders(if (hash.isNullOrBlank() || !body.trimStart().startsWith("[")) 400 else 200, -1)
                    return@use
                }
                val program = Regex("/v1/content/programs/([^/]+)(/clips/([^/]+))?").matchEntire(path)
                val body: ByteArray? = when {
                    program != null -> programDocument(program.groupValues[1], program.groupValues[3])
                    path.matches(Regex("/audio/[^/]+\\.wav")) -> tone()
                    else -> null
                }
                if (body == null) {
                    it.sendResponseHeaders(404, -1)
                } else {
                    it.responseHeaders.add("Content-Type", if (program != null) "application/json" else "audio/wav")
                    it.sendResponseHeaders(200, body.size.toLong())
                    it.responseBody.write(body)
                }
            }
        }
    }

    fun start(): AudioServer = apply { server.start() }

    override fun close() = server.stop(0)

    private fun programDocument(slug: String, clipId: String): ByteArray? {
        val file = data.resolve("programs").resolve("$slug.json")
        if (!Files.isRegularFile(file)) return null
        val document = String(Files.readAllBytes(file), Charsets.UTF_8).replace("{host}", url)
        if (clipId.isEmpty()) return document.toByteArray()
        // One clip: the clips array's object whose clipId matches.
        val clip = Regex("\\{[^{}]*\"clipId\"\\s*:\\s*\"${Regex.escape(clipId)}\"[^{}]*\\}").find(document)
        return clip?.value?.toByteArray()
    }

    /** One second of a 440 Hz tone, 8 kHz 16-bit mono WAV. */
    private fun tone(): ByteArray {
        val rate = 8000
        val buffer = ByteBuffer.allocate(44 + rate * 2).order(ByteOrder.LITTLE_ENDIAN)
        buffer.put("RIFF".toByteArray()).putInt(36 + rate * 2).put("WAVEfmt ".toByteArray())
        buffer.putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate * 2).putShort(2).putShort(16)
        buffer.put("data".toByteArray()).putInt(rate * 2)
        for (i in 0 until rate) buffer.putShort((Math.sin(2 * Math.PI * 440 * i / rate) * 8000).toInt().toShort())
        return buffer.array()
    }
}
