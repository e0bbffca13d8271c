/*
 * A suspend callable that creates the gift link through createGiftAndShare. It then builds a
 * localized e-mail subject and body containing the URL and hands them to the activity's e-mail
 * sender.
 */
package app.actions

import android.view.View
import app.res.StringResources
import okhttp3.HttpUrl
import gift.GiftResult
import gift.GiftShareError as ShareChannel

/**
 * Sends the article's gift URL by e-mail.
 */
class EmailGiftAction(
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
        // Here view!! throws if the view is null; inside the lambda the view is then smart-cast to
        // non-null.
        createGiftAndShare(
            view!!,
            url,
            isLocked,
            onEmailChosen,
            onCopy,
            onShare,
            labelRes
        ) { asyncUrl, activity ->
            val subject = view.resources.getString(
                StringResources.bottom_sheet_dialog_fragment_article_gift_email_subject
            )
            // The URL string fills the format argument of the body resource.
            val body = view.resources.getString(
                StringResources.bottom_sheet_dialog_fragment_article_gift_email_body,
                asyncUrl.toString()
            )
            // The callback's success flag picks between the two outcome callbacks.
            activity.sendEmail(subject, body) { success ->
                if (!success) {
                    // On failure, the EMAIL channel is reported through onEmailChosen.
                    onEmailChosen(ShareChannel.EMAIL)
                } else {
                    // Reached only when sendEmail reports success.
                    onSent()
                }
            }
        }
    }
}
