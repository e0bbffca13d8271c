// Stand-in for Firebase KTX (not served here): the older Firebase entry object the ktx extensions hang on.
package com.google.firebase.ktx

object Firebase
