/*
 * Maps a share outcome to sheet behaviour: dismiss on success, otherwise report a MESSENGER error
 * and keep the sheet open.
 */
package app.actions

import gift.GiftShareError

class MessengerResultHandler(
    private val handleLocalError: (GiftShareError) -> Unit,
    private val dismiss: () -> Unit
) : suspend (Boolean) -> Unit {
    override suspend fun invoke(success: Boolean) {
        if (!success) {
            handleLocalError.invoke(GiftShareError.MESSENGER)
            return
        }
        dismiss.invoke()
    }
}
