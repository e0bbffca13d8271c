/*
 * The possible outcomes of one call to the gift backend.
 */
package gift

/** How a request to the gift backend ended: done, failed, not allowed, or no connection. */
enum class GiftResult {
    SUCCESSFUL,
    FAILED,
    UNAUTHORIZED,
    MISSING_INTERNET_CONNECTION
}
