/*
 * A suspend callable that delegates gift-link creation to createGiftAndShare. When the URL is
 * ready, it shares it through a messenger chooser, routing the outcome to onEmailChosen or onSent
 * via MessengerResultHandler.
 */
package app.actions

import android.view.View
import okhttp3.HttpUrl
import gift.GiftResult
import gift.GiftShareError as ShareChannel

/**
 * Shares the article's gift URL through a messenger.
 */
class ArticleShareAction(
    private val view: View?,
    private val labelRes: Int?,
    private val onEmailChosen: (ShareChannel) -> Unit,
    private val onSent: () -> Unit,
    private val url: HttpUrl?,
    private val isLocked: Boolean,
    private val onCopy: () -> Unit,
    private val onShare: (GiftResult) -> Unit,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // The view!! throws NullPointerException if the action is invoked with a null view.
        createGiftAndShare(
            view!!,
            url,
            isLocked,
            onEmailChosen,
            onCopy,
            onShare,
            labelRes
        ) { asyncUrl, activity ->
            activity.shareToMessenger(
                asyncUrl,
                MessengerResultHandler(onEmailChosen, onSent)
            )
        }
    }
}
