// Stand-in for Firebase Cloud Messaging (not served here): a per-install token and the subscribed topics, kept in memory.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Firebase
import java.util.UUID
import java.util.concurrent.CopyOnWriteArraySet

class FirebaseMessaging private constructor() {
    /**
     * A random UUID per process, not a registered token; topic calls only edit the in-memory set.
     */
    private val token = UUID.randomUUID().toString()
    val topics: MutableSet<String> = CopyOnWriteArraySet()

    fun getToken(): Task<String> = Tasks.forResult(token)

    fun subscribeToTopic(topic: String): Task<Void?> {
        topics += topic
        return Tasks.forResult(null)
    }

    fun unsubscribeFromTopic(topic: String): Task<Void?> {
        topics -= topic
        return Tasks.forResult(null)
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}

val Firebase.messaging: FirebaseMessaging
    get() = FirebaseMessaging.getInstance()
