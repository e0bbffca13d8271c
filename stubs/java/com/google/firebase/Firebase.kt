// Stand-in for Firebase (not served here): the Firebase entry object that the service extensions hang on.
package com.google.firebase

object Firebase

val Firebase.app: FirebaseApp
    get() = FirebaseApp.getInstance()
