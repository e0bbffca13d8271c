// Stand-in for Cloud Firestore (not served here): reads a collection as a JSON object of documents by id from the URL in system property "firebase.firestore.url", caching the last read.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseNetworkException
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.serializer
import okhttp3.OkHttpClient
import okhttp3.Request

enum class Source { DEFAULT, SERVER, CACHE }

class FirebaseFirestore private constructor() {
    private val client = OkHttpClient()
    private val executor = Executors.newCachedThreadPool()
    private val cache = ConcurrentHashMap<String, JsonObject>()

    fun collection(collectionPath: String) = CollectionReference(this, collectionPath)

    internal fun read(path: String, source: Source): Task<QuerySnapshot> = Tasks.call(executor) {
        // DEFAULT acts as SERVER without falling back to the cache when offline; CACHE fails for a
        // path never read, where Firestore returns an empty result.
        val documents = if (source == Source.CACHE) {
            cache[path] ?: throw IllegalStateException("$path is not in the cache")
        } else {
            val base = System.getProperty("firebase.firestore.url")
                ?: throw IllegalStateException("system property firebase.firestore.url is not set")
            val body = try {
                client.newCall(Request.Builder().url("${base.trimEnd('/')}/$path").build()).execute().use {
                    if (!it.isSuccessful) throw IOException("HTTP ${it.code} for $path")
                    it.body!!.string()
                }
            } catch (e: IOException) {
                throw FirebaseNetworkException(e.toString())
            }
            Json.parseToJsonElement(body).jsonObject.also { cache[path] = it }
        }
        QuerySnapshot(documents.map { (id, data) -> QueryDocumentSnapshot(id, data as JsonObject) }, SnapshotMetadata(source == Source.CACHE))
    }

    companion object {
        private val instance = FirebaseFirestore()

        /**
         * The app is ignored and one instance serves all apps, unlike Firestore, which keeps one
         * per app.
         */
        @JvmStatic
        fun getInstance(app: FirebaseApp): FirebaseFirestore = instance
    }
}

class CollectionReference internal constructor(private val firestore: FirebaseFirestore, val path: String) {
    fun get(source: Source): Task<QuerySnapshot> = firestore.read(path, source)
}

/** Whether a result was read from the local cache rather than the server. */
class SnapshotMetadata internal constructor(val isFromCache: Boolean)

class QuerySnapshot internal constructor(val documents: List<QueryDocumentSnapshot>, val metadata: SnapshotMetadata) : Iterable<QueryDocumentSnapshot> {
    fun size() = documents.size

    override fun iterator() = documents.iterator()
}

open class DocumentSnapshot internal constructor(val id: String, private val data: JsonObject) {
    /**
     * Decodes by kotlinx.serialization, so PropertyName and Exclude are ignored, unlike
     * Firestore's reflective mapper.
     */
    open fun <T> toObject(valueType: Class<T>): T? {
        @Suppress("UNCHECKED_CAST")
        return json.decodeFromJsonElement(serializer(valueType), data) as T?
    }

    private companion object {
        val json = Json { ignoreUnknownKeys = true; coerceInputValues = true }
    }
}

/** A document of a query result: it exists, so it always maps to an object. */
class QueryDocumentSnapshot internal constructor(id: String, data: JsonObject) : DocumentSnapshot(id, data) {
    override fun <T> toObject(valueType: Class<T>): T = super.toObject(valueType)!!
}
