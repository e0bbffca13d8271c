// Stand-in for the Usercentrics SDK (not served here): the errors its calls report.
package com.usercentrics.sdk.errors

open class UsercentricsException(message: String?, cause: Throwable?) : Exception(message, cause)

class UsercentricsError(message: String, cause: Throwable? = null) : UsercentricsException(message, cause)
