// Stand-in for BigImageViewer's image loader (not served here): fetches an image to a cache file off the main thread and hands the file back on it.
package com.github.piasy.biv.loader

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import okhttp3.OkHttpClient
import okhttp3.Request

class ImageLoader {
    private val client = OkHttpClient()
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val pending = mutableListOf<Future<*>>()

    /** Calls [onLoaded] on the main thread with a file holding the image; a failed load calls nothing. */
    fun loadImage(context: Context, uri: Uri, onLoaded: (File) -> Unit) {
        val cacheDir = context.cacheDir
        val contentResolver = context.contentResolver
        synchronized(pending) {
            pending += executor.submit {
                val file = try {
                    when (uri.scheme) {
                        "file" -> File(requireNotNull(uri.path))
                        "http", "https" -> File(cacheDir, "biv_" + uri.toString().hashCode() + ".img").also { target ->
                            if (!target.exists()) {
                                client.newCall(Request.Builder().url(uri.toString()).build()).execute().use { response ->
                                    check(response.isSuccessful) { "HTTP ${response.code}" }
                                    // Written beside the target first, so a broken download is never taken for the image.
                                    val part = File(cacheDir, target.name + ".part")
                                    part.outputStream().use { requireNotNull(response.body).byteStream().copyTo(it) }
                                    check(part.renameTo(target)) { "cannot store $target" }
                                }
                            }
                        }
                        else -> File(cacheDir, "biv_" + uri.toString().hashCode() + ".img").also { target ->
                            requireNotNull(contentResolver.openInputStream(uri)).use { input ->
                                target.outputStream().use { input.copyTo(it) }
                            }
                        }
                    }
                } catch (e: Exception) {
                    null
                }
                if (file != null && !Thread.currentThread().isInterrupted) {
                    mainHandler.post { onLoaded(file) }
                }
            }
        }
    }

    /** Stops the loads still running; their callbacks are not called. */
    fun cancelAll() {
        synchronized(pending) {
            pending.forEach { it.cancel(true) }
            pending.clear()
        }
        mainHandler.removeCallbacksAndMessages(null)
    }
}
