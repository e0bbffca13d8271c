// Stand-in for Firebase (not served here): the one default Firebase app the services belong to.
package com.google.firebase

class FirebaseApp private constructor(val name: String) {
    companion object {
        private val default = FirebaseApp("[DEFAULT]")

        @JvmStatic
        fun getInstance(): FirebaseApp = default
    }
}
