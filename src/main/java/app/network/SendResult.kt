/*
 * toSendResult only separates IOException from the rest. A SocketTimeoutException, being an
 * IOException, maps to NetworkError; anything else maps to Failure.
 */
package app.network

import java.io.IOException

/** How an upload of sessions ended. */
enum class SendResult {
    Success,
    BadRequest,
    ServerError,
    UnexpectedResponse,
    NetworkError,
    Failure,
}

/** The result of an upload that threw [t]: a network failure, or any other error. */
fun toSendResult(t: Throwable): SendResult = if (t is IOException) SendResult.NetworkError else SendResult.Failure
