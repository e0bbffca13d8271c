/*
 * Wires the gift sheet's four buttons to share a gift link for an article page, and formats the
 * sheet's description text. Clipboard and SMS go through createGiftAndShare, which reuses a cached
 * link, reports the limit, or requests a new gift through createGiftContent on the IO dispatcher,
 * then passes the link to a per-button callback. Messenger and email hand the same arguments to
 * action objects. Results return through caller-supplied lambdas: setLoadingVisibility before a
 * request, handleBackendError or handleLocalError on failure, and dismiss after a share succeeds.
 */
package app.actions

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import app.res.StringResources
import app.ui.binding.ShareButtonsBinding
import androidx.lifecycle.lifecycleScope
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.android.app.JpApplication
import dk.jp.android.entities.bff.gift.GiftedContentCreated
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.common.JPLog
import gift.GiftResult
import gift.GiftShareError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * All four listeners capture the page key, cached link, limit flag and callbacks given at setup,
 * so later changes to cachedUrl or limitReached take effect only if this is called again.
 */
fun ShareButtonsBinding.setUpOnClickListener(
    pageKey: Int?,
    cachedUrl: HttpUrl?,
    limitReached: Boolean,
    setLoadingVisibility: () -> Unit,
    handleBackendError: (GiftResult) -> Unit,
    handleLocalError: (GiftShareError) -> Unit,
    dismiss: () -> Unit
) {
    buttonClipBoard.setOnClickListener { view ->
        view.getViewScope().launch(Dispatchers.Main) {
            // createGiftAndShare is not a suspend function: it starts its own coroutine in the
            // activity's lifecycle scope, so this launch returns at once and the share work runs
            // outside the view scope.
            createGiftAndShare(view, cachedUrl, limitReached, handleLocalError, setLoadingVisibility, handleBackendError, pageKey) { url, activity ->
                val clipDataLabel = view.resources.getString(StringResources.bottom_sheet_dialog_fragment_article_gift_clip_board_label)
                // The sheet is dismissed only after a confirmed copy; on failure it stays open and
                // CLIP_BOARD is reported.
                activity.copyToClipboard(clipDataLabel, url) { success ->
                    if (success) {
                        val message = activity.getString(StringResources.bottom_sheet_dialog_fragment_article_gift_button_clip_board_copied)
                        activity.showSnackbarMessage(message, true)
                        dismiss.invoke()
                        return@copyToClipboard
                    }
                    handleLocalError.invoke(GiftShareError.CLIP_BOARD)
                }
            }
        }
    }

    buttonSms.setOnClickListener { view ->
        view.getViewScope().launch(Dispatchers.Main) {
            createGiftAndShare(view, cachedUrl, limitReached, handleLocalError, setLoadingVisibility, handleBackendError, pageKey) { url, activity ->
                val message = view.resources.getString(StringResources.bottom_sheet_dialog_fragment_article_gift_sms_body, url.toString())
                activity.sendSms(message) { success ->
                    if (!success) {
                        handleLocalError.invoke(GiftShareError.SMS)
                        return@sendSms
                    }
                    dismiss.invoke()
                }
            }
        }
    }

    buttonMessenger.setOnClickListener { view: View ->
        view.getViewScope().launch(Dispatchers.Main) {
            // The action object is built and invoked at once; it gets the raw page key, cached
            // link and limit flag instead of a ready link.
            ArticleShareAction(
                view,
                pageKey,
                handleLocalError,
                dismiss,
                cachedUrl,
                limitReached,
                setLoadingVisibility,
                handleBackendError
            )()
        }
    }

    buttonEmail.setOnClickListener { view: View ->
        view.getViewScope().launch(Dispatchers.Main) {
            EmailGiftAction(
                view,
                pageKey,
                handleLocalError,
                dismiss,
                cachedUrl,
                limitReached,
                setLoadingVisibility,
                handleBackendError
            )()
        }
    }
}

/**
 * Returns the view model's result pair for the page, and the whole body runs on the IO dispatcher.
 */
internal suspend fun createGiftContent(
    view: View,
    pageKey: Int
): Pair<GiftResult, GiftedContentCreated?> = withContext(Dispatchers.IO) {
    try {
        val activity = view.context.findArticleListActivity()
        // A missing activity, view model reference or referenced view model gives FAILED with a
        // null payload instead of an exception.
        val articleViewModelReference = activity?.articleListViewModelReference() ?: return@withContext GiftResult.FAILED to null
        val articleViewModel = articleViewModelReference.get() ?: return@withContext GiftResult.FAILED to null
        return@withContext articleViewModel.fetchPage(pageKey)
    } catch (ex: Exception) {
        JPLog.logException(
            Firebase.crashlytics,
            "BottomSheetDialogContentGiftBinding",
            ex.fillInStackTrace()
        )

        return@withContext GiftResult.FAILED to null
    }
}

// Uses the cached gift link if there is one, otherwise creates a new gift link, and hands the link to the callback.
internal fun createGiftAndShare(
    view: View,
    cachedUrl: HttpUrl?,
    limitReached: Boolean,
    handleLocalError: (GiftShareError) -> Unit,
    setLoadingVisibility: () -> Unit,
    handleBackendError: (GiftResult) -> Unit,
    pageKey: Int?,
    callback: suspend (HttpUrl, ArticleListActivity) -> Unit
) {
    val activity = view.context.findArticleListActivity() ?: return
    // The callbacks change the sheet's views, so they run on the main thread; only the gift
    // request itself goes to the IO dispatcher (createGiftContent).
    activity.lifecycleScope.launch(Dispatchers.Main) {
        // A null page key ends the coroutine with no loading indicator, no error callback and no
        // dismissal.
        if (pageKey == null) return@launch
        // Case order matters: a cached link is reused even when limitReached is true, and a new
        // gift is requested only when there is no cached link and the limit is not reached.
        val url: HttpUrl? = when {
            cachedUrl != null -> cachedUrl
            limitReached -> {
                handleLocalError.invoke(GiftShareError.LIMIT_REACHED)
                null
            }
            else -> {
                // Loading is shown before the suspend call, and nothing in this function hides it
                // again.
                setLoadingVisibility.invoke()
                val (giftResult, giftedContentCreated) = createGiftContent(view, pageKey)
                if (giftResult == GiftResult.SUCCESSFUL) {
                    if (giftedContentCreated == null) {
                        // A success without a payload is only logged; no error callback runs and
                        // the share callback is skipped.
                        JPLog.logException(
                            Firebase.crashlytics,
                            activity.logTag(),
                            Exception("\"giftedContentCreated == null\" while \"articleGiftResultEnum == ArticleGiftResultEnum.SUCCESSFUL\"").fillInStackTrace(),
                            ""
                        )
                        null
                    } else {
                        // A null nativeAppTokenUrl yields a null link, so the callback is skipped;
                        // toHttpUrl throws IllegalArgumentException for a string that is not a
                        // valid http or https URL.
                        giftedContentCreated.nativeAppTokenUrl?.toHttpUrl()
                    }
                } else {
                    // Any result other than SUCCESSFUL is passed on unchanged for the caller to
                    // present.
                    handleBackendError.invoke(giftResult)
                    null
                }
            }
        }
        if (url != null) {
            callback.invoke(url, activity)
        }
    }
}

/**
 * With a limit of 10 and 3 links left, the extra part is formatted from (10, 3), then placed as
 * the second argument of the main string after the count 3.
 */
fun ShareButtonsBinding.setDescription(
    articleGiftLimitInternal: Int,
    numberOfRemainingGiftLinks: Int
) = tvDescription.run {
    val description = run {
        val part2 = resources.getString(
            StringResources.bottom_sheet_dialog_fragment_article_gift_description_extra,
            articleGiftLimitInternal,
            numberOfRemainingGiftLinks
        )
        val description = resources.getString(
            StringResources.bottom_sheet_dialog_fragment_article_gift_description,
            numberOfRemainingGiftLinks,
            part2
        )
        // The bold span covers the first occurrence of part2 in the full text, from its start to
        // start plus its length, and is exclusive at both edges.
        val start: Int = description.indexOf(part2)
        val end: Int = start + part2.length
        val spannable = SpannableString(description)
        spannable.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable
    }
    text = description
}
