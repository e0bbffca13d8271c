// Stand-in for Firebase (not served here): the error a Firebase service throws when the network fails.
package com.google.firebase

class FirebaseNetworkException(message: String) : FirebaseException(message)
