/*
 * Reasons a gift share failed: a channel, or the limit.
 */
package gift

/** Why a gift link could not be handed on: the channel that failed, or the gift limit. */
enum class GiftShareError {
    CLIP_BOARD,
    SMS,
    MESSENGER,
    EMAIL,
    LIMIT_REACHED
}
