package dk.jp.common.network

/**
 * Signals that a Firebase ID token has expired.
 */
class ExpiredFirebaseIdTokenException(
    message: String? = null,
    cause: Throwable? = null,
) : IllegalStateException(message, cause)
