/*
 * Extension functions on BottomSheetContentBinding that fill one bottom sheet with the title,
 * description and buttons for technical errors, missing internet, the gift limit, no access, and
 * an empty or cleared reading list. Private setters resolve string resources into the binding's
 * views and then make those views visible. The public show functions combine these setters for one
 * state each. Button taps are relaunched on the main dispatcher inside the application scope, and
 * retry lambdas start in a fresh scope on Main. showAccessStatusSheet clears the reading list and
 * picks a follow-up sheet from the result.
 */
package app.actions

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.FragmentManager
import app.auth.AuthManagerView as AuthSession
import app.consent3.SubscriptionMatrixRepository
import app.readinglist2.ArticleReadingListRepositoryBuilder
import app.readinglist2.ErrorSource
import app.readinglist2.ReadingListResult
import app.res.DrawableResources
import app.res.StringResources
import app.sync.FetchPolicy
import text.ColorAndHostParser
import app.ui.binding.BottomSheetContentBinding
import dk.jp.android.app.JpApplication
import dk.jp.android.utils.JPBottomSheetDialogFragment
import dk.jp.common.NetworkConnectivityMonitor
import java.lang.ref.WeakReference
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The text is set before the view becomes visible, so the title never appears empty.
 */
private fun BottomSheetContentBinding.setTitle(title: Int) {
    tvTitle.text = tvTitle.resources.getString(title)
    tvTitle.visibility = View.VISIBLE
}

/**
 * The title resource is a format string whose single argument is filled with the resolved text of
 * the suffix resource.
 */
private fun BottomSheetContentBinding.setTitleWithSuffix(title: Int, titleSuffix: Int) {
    tvTitle.text = tvTitle.resources.getString(title, tvTitle.resources.getString(titleSuffix))
    tvTitle.visibility = View.VISIBLE
}

private fun BottomSheetContentBinding.setDescription(description: Int) {
    tvDescription.text = tvDescription.resources.getString(description)
    tvDescription.visibility = View.VISIBLE
}

/**
 * Resolves the name resource to text first, so setDescriptionFormatted receives a String.
 */
private fun BottomSheetContentBinding.setDescriptionWithName(description: Int, name: Int) {
    setDescriptionFormatted(description, tvDescription.resources.getString(name))
}

/**
 * The description format takes two arguments: the resolved name text and the count as a string.
 * For example, a count of 5 is inserted as "5".
 */
private fun BottomSheetContentBinding.setDescriptionWithNameAndCount(
    description: Int,
    name: Int,
    count: Int
) {
    tvDescription.text = tvDescription.resources.getString(
        description,
        tvDescription.resources.getString(name),
        count.toString()
    )
    tvDescription.visibility = View.VISIBLE
}

/**
 * name is passed as the format argument as it is. A null value is formatted by String.format,
 * which writes it as "null".
 */
private fun BottomSheetContentBinding.setDescriptionFormatted(description: Int, name: String?) {
    tvDescription.text = tvDescription.resources.getString(
        description,
        name
    )
    tvDescription.visibility = View.VISIBLE
}

// Replaces the "[READING_LIST_LOGO]" placeholder in the description with the given icon
private fun BottomSheetContentBinding.setDescriptionWithIcon(description: Int, drawable: Int) {
    // The icon is a square 1.5 line heights wide. For example, a 40 px line height gives 60 px.
    val size = (1.5 * tvDescription.lineHeight).roundToInt()
    val d = AppCompatResources.getDrawable(
        tvDescription.context,
        drawable
    )
        ?: return
    // ImageSpan draws with the drawable's bounds, so the bounds must be set for the icon to have
    // this size.
    d.setBounds(0, 0, size, size)
    val span = ImageSpan(
        d,
        DynamicDrawableSpan.ALIGN_BOTTOM
    )
    val fullText = tvDescription.resources.getString(description)
    val builder = SpannableStringBuilder(fullText)
    // The span covers the first occurrence of the placeholder, from its start index to start plus
    // the placeholder's length. The description string is expected to contain it.
    builder.setSpan(
        span,
        fullText.indexOf("[READING_LIST_LOGO]"),
        fullText.indexOf("[READING_LIST_LOGO]") + "[READING_LIST_LOGO]".length,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    tvDescription.text = builder
    tvDescription.visibility = View.VISIBLE
}

private fun BottomSheetContentBinding.setPrimaryButton(
    text: Int,
    onClickListener: View.OnClickListener
) {
    buttonCallToAction.text = buttonCallToAction.resources.getString(text)
    // Each tap is handed to the application scope on the main dispatcher, where a
    // ClickForwardCoroutine built from the listener and the tapped view is invoked.
    buttonCallToAction.setOnClickListener { v: View -> AppDispatchers.applicationScope(v.context).launch(Dispatchers.Main) { ClickForwardCoroutine(onClickListener, v)() } }
    buttonCallToAction.visibility = View.VISIBLE
}

private fun BottomSheetContentBinding.showSecondaryButton(
    extra: Int?,
    extraButton: Int,
    onClickListener: View.OnClickListener
) {
    // The extra row is shown even when no extra text is given, so the extra button alone can still
    // appear.
    llExtra.visibility = View.VISIBLE
    if (extra != null) {
        val extraString = llExtra.resources.getString(extra)
        // The parser may return null, in which case tvExtra keeps its current text and visibility.
        val spannable = ColorAndHostParser.parse(extraString)
        if (spannable != null) {
            tvExtra.text = spannable
            tvExtra.visibility = View.VISIBLE
        }
    }
    // The OR adds underlining while keeping any paint flags already set.
    buttonExtra.paintFlags = buttonExtra.paintFlags or android.graphics.Paint.UNDERLINE_TEXT_FLAG
    buttonExtra.text = buttonExtra.resources.getString(extraButton)
    // Uses the same hand-off as the primary button but wraps the listener in
    // ClickDispatchCoroutine.
    buttonExtra.setOnClickListener { v: View -> AppDispatchers.applicationScope(v.context).launch(Dispatchers.Main) { ClickDispatchCoroutine(onClickListener, v)() } }
    buttonExtra.visibility = View.VISIBLE
}

fun BottomSheetContentBinding.showTechnicalError(
    description: Int,
    dismiss: () -> Unit,
    tryAgain: suspend () -> Unit
) {
    setTitle(StringResources.bottom_sheet_dialog_fragment_technical_error_title)
    setDescription(description)
    setPrimaryButton(
        StringResources.bottom_sheet_dialog_fragment_technical_error_call_to_action
    ) { view: View? ->
        CoroutineScope(EmptyCoroutineContext).launch(Dispatchers.Main, block = BlockExecCoroutine(tryAgain))
        // launch returns at once, so the sheet is dismissed without waiting for tryAgain to
        // finish.
        dismiss()
    }
}

/**
 * Passes a no-op dismiss, so the sheet stays open while the retry runs.
 */
fun BottomSheetContentBinding.showTechnicalErrorWithoutDismiss(
    description: Int,
    tryAgain: suspend () -> Unit
) = showTechnicalError(description, {}, tryAgain)

fun BottomSheetContentBinding.showTechnicalErrorForSource(
    errorSourceEnum: ErrorSource,
    dismiss: () -> Unit,
    tryAgain: suspend () -> Unit
) {
    setTitle(StringResources.bottom_sheet_dialog_fragment_technical_error_title)
    // Each error source gets its own description, while the title and button stay the same.
    when (errorSourceEnum) {
        ErrorSource.ADD -> setDescription(StringResources.bottom_sheet_dialog_fragment_technical_error_add_description)
        ErrorSource.REMOVE -> setDescription(StringResources.bottom_sheet_dialog_fragment_technical_error_remove_description)
        ErrorSource.CLEAR -> setDescription(StringResources.bottom_sheet_dialog_fragment_technical_error_clear_description)
    }
    setPrimaryButton(
        StringResources.bottom_sheet_dialog_fragment_technical_error_call_to_action
    ) { view: View? ->
        CoroutineScope(EmptyCoroutineContext).launch(Dispatchers.Main, block = BlockWrapCoroutine(tryAgain))
        dismiss()
    }
}

/**
 * Unlike the per-source variant, this never dismisses, so the sheet stays up while the retry runs.
 */
fun BottomSheetContentBinding.showMissingInternet(tryAgain: suspend () -> Unit) {
    setTitle(StringResources.bottom_sheet_dialog_fragment_missing_internet_connection_title)
    setDescription(StringResources.bottom_sheet_dialog_fragment_missing_internet_connection_gift_description)
    setPrimaryButton(
        StringResources.bottom_sheet_dialog_fragment_missing_internet_connection_call_to_action
    ) { _ ->
        CoroutineScope(EmptyCoroutineContext).launch(Dispatchers.Main, block = BlockInvokeCoroutine(tryAgain))
    }
}

/**
 * Differs from showTechnicalErrorForSource only in the strings, the coroutine wrapper used for
 * tryAgain, and the missing-internet texts.
 */
fun BottomSheetContentBinding.showMissingInternetForSource(
    errorSourceEnum: ErrorSource,
    dismiss: () -> Unit,
    tryAgain: suspend () -> Unit
) {
    setTitle(StringResources.bottom_sheet_dialog_fragment_missing_internet_connection_title)
    when (errorSourceEnum) {
        ErrorSource.ADD -> setDescription(StringResources.bottom_sheet_dialog_fragment_missing_internet_connection_add_description)
        ErrorSource.REMOVE -> setDescription(StringResources.bottom_sheet_dialog_fragment_missing_internet_connection_remove_description)
        ErrorSource.CLEAR -> setDescription(StringResources.bottom_sheet_dialog_fragment_missing_internet_connection_clear_description)
    }
    setPrimaryButton(
        StringResources.bottom_sheet_dialog_fragment_missing_internet_connection_call_to_action
    ) { _ ->
        CoroutineScope(EmptyCoroutineContext).launch(Dispatchers.Main, block = BlockRunCoroutine(tryAgain))
        dismiss()
    }
}

fun BottomSheetContentBinding.showConnectionError(tryAgain: suspend () -> Unit) {
    setTitle(StringResources.bottom_sheet_dialog_fragment_technical_error_title)
    // Connectivity is read once, at bind time. The title stays the technical-error title even when
    // the missing-internet description is chosen.
    if (NetworkConnectivityMonitor.isConnected()) {
        setTechnicalErrorDescription()
    } else {
        setMissingInternetDescription()
    }
    // No dismiss here, so the sheet remains visible after the retry is started.
    setPrimaryButton(
        StringResources.bottom_sheet_dialog_fragment_technical_error_call_to_action
    ) { _ ->
        CoroutineScope(EmptyCoroutineContext).launch(Dispatchers.Main, block = BlockCallCoroutine(tryAgain))
    }
}

/**
 * The sign-in offer of a no-access sheet is hidden for a user who is already logged in, read
 * through [isLoggedIn] when called.
 */
fun BottomSheetContentBinding.bindLoadingVisibility(isLoggedIn: () -> Boolean) {
    // This only ever hides the extra row. A false result leaves the row's visibility as it is.
    if (isLoggedIn()) {
        llExtra.visibility = View.GONE
    }
}

fun BottomSheetContentBinding.setMissingInternetDescription() =
    setDescription(StringResources.bottom_sheet_dialog_fragment_missing_internet_connection_universal)

fun BottomSheetContentBinding.setTechnicalErrorDescription() =
    setDescription(StringResources.bottom_sheet_dialog_fragment_technical_error_universal)

/**
 * usage is converted to a string and passed as the single format argument of the limit
 * description.
 */
fun BottomSheetContentBinding.showGiftLimit(usage: Int) {
    setTitle(StringResources.bottom_sheet_dialog_fragment_article_gift_limit_title)
    setDescriptionFormatted(
        StringResources.bottom_sheet_dialog_fragment_article_gift_limit_description,
        usage.toString()
    )
}

/**
 * dismiss may be null. Both buttons call it only if it is given.
 */
fun BottomSheetContentBinding.showNoAccess(dismiss: (() -> Unit)?, loginAction: suspend (WeakReference<AuthSession>) -> Unit) {
    setTitleWithSuffix(
        StringResources.bottom_sheet_dialog_fragment_no_access_title,
        StringResources.bottom_sheet_dialog_fragment_no_access_title_suffix
    )
    setDescriptionWithName(
        StringResources.bottom_sheet_dialog_fragment_no_access_description,
        StringResources.bottom_sheet_dialog_fragment_no_access_description_name
    )
    // The primary button opens the subscription URL through openUriIfOnline and then closes the
    // sheet.
    setPrimaryButton(
        StringResources.bottom_sheet_dialog_fragment_no_access_call_to_action
    ) { view: View ->
        view.context.openUriIfOnline(
            SubscriptionMatrixRepository.getSubscriptionMatrixUrlString()
        )
        dismiss?.invoke()
    }
    // The secondary button asks the AuthSession found from the view's context to run the login
    // action. Nothing happens when no such activity is found.
    showSecondaryButton(
        StringResources.bottom_sheet_dialog_fragment_no_access_extra_text,
        StringResources.bottom_sheet_dialog_fragment_no_access_extra_button
    ) { view: View ->
        (
            view.context.findArticleListActivity() as AuthSession?
        )?.let {
            // This launches in the session's own scope with that scope's default dispatcher. The
            // gift variant below forces Main.
            it.getCoroutineScope().launch(block = WeakRefCallbackCoroutine(loginAction, it, dismiss))
        }
    }
}

fun BottomSheetContentBinding.showNoAccessGift(dismiss: (() -> Unit)?, loginAction: suspend (WeakReference<AuthSession>) -> Unit) {
    setTitleWithSuffix(
        StringResources.bottom_sheet_dialog_fragment_no_access_title,
        StringResources.bottom_sheet_dialog_fragment_no_access_title_suffix
    )
    // The count argument of the gift description is fixed at 5.
    setDescriptionWithNameAndCount(
        StringResources.bottom_sheet_dialog_fragment_no_access_gift_description,
        StringResources.bottom_sheet_dialog_fragment_no_access_description_name,
        5
    )
    setPrimaryButton(
        StringResources.bottom_sheet_dialog_fragment_no_access_call_to_action
    ) { view: View ->
        view.context.openUriIfOnline(
            SubscriptionMatrixRepository.getSubscriptionMatrixUrlString()
        )
        dismiss?.invoke()
    }
    showSecondaryButton(
        StringResources.bottom_sheet_dialog_fragment_no_access_extra_text,
        StringResources.bottom_sheet_dialog_fragment_no_access_extra_button
    ) { view: View ->
        (
            view.context.findArticleListActivity() as AuthSession?
        )?.let {
            // This is the same flow as in showNoAccess, but it is launched on Main and wrapped in
            // WeakRefNotifyCoroutine.
            it.getCoroutineScope().launch(Dispatchers.Main, block = WeakRefNotifyCoroutine(loginAction, it, dismiss))
        }
    }
}

// Hides the extra text and button when the check returns true
internal suspend fun BottomSheetContentBinding.updateExtraVisibility(shouldHide: suspend () -> Boolean) {
    // Only the check runs on Main. The three visibility writes below run on the caller's
    // dispatcher after it returns.
    val hide = withContext(Dispatchers.Main) {
        shouldHide()
    }
    // All three extra views are switched together, so the row and its parts never disagree.
    tvExtra.visibility = if (hide) View.GONE else View.VISIBLE
    buttonExtra.visibility = if (hide) View.GONE else View.VISIBLE
    llExtra.visibility = if (hide) View.GONE else View.VISIBLE
}

fun BottomSheetContentBinding.showEmptyReadingList() {
    setTitle(StringResources.article_reading_list_empty_title)
    // The description string carries the reading-list placeholder that setDescriptionWithIcon
    // replaces with this icon.
    setDescriptionWithIcon(
        StringResources.article_reading_list_empty_description,
        DrawableResources.ic_reading_list_add
    )
}

fun BottomSheetContentBinding.showClearReadingList(
    supportFragmentManager: FragmentManager,
    dismiss: () -> Unit
) {
    setTitle(StringResources.bottom_sheet_dialog_fragment_clear_reading_list_title)
    setDescription(
        StringResources.bottom_sheet_dialog_fragment_clear_reading_list_description
    )
    // Confirming hands over to showAccessStatusSheet, which performs the clear and closes this
    // sheet afterwards.
    setPrimaryButton(
        StringResources.bottom_sheet_dialog_fragment_clear_reading_list_call_to_action
    ) { view: View ->
        showAccessStatusSheet(supportFragmentManager, view, dismiss)
    }
    // Passing null skips the extra text, so only the underlined cancel button is shown, and it
    // just dismisses.
    showSecondaryButton(
        null,
        StringResources.bottom_sheet_dialog_fragment_clear_reading_list_extra_button
    ) { _ ->
        dismiss()
    }
}

internal fun showAccessStatusSheet(
    supportFragmentManager: FragmentManager,
    view: View,
    dismiss: () -> Unit
) {
    // Work starts on Main in a scope of its own, so the clear runs outside the sheet's lifecycle.
    CoroutineScope(EmptyCoroutineContext).launch(Dispatchers.Main) {
        // The repository is built from the application context rather than the view's context.
        val repository = ArticleReadingListRepositoryBuilder(
            view.context.applicationContext
        ).build()
        when (repository.clearItems()) {
            ReadingListResult.CLEARED -> {
                // After a successful clear, the list is refreshed by passing 0 and the
                // offline-with-fallback fetch policy. No follow-up sheet is shown.
                repository.refreshItems(0, FetchPolicy.OFFLINE_WITH_FALLBACK)
            }
            ReadingListResult.MISSING_INTERNET_CONNECTION -> {
                // A missing connection opens a new sheet whose callback holds dismiss, the
                // fragment manager and the view.
                JPBottomSheetDialogFragment().let {
                    it.setGiftCallback(ClearButtonCoroutine(dismiss, supportFragmentManager, view))
                    // showNow commits the transaction immediately, so the new sheet is added
                    // before the dismiss below runs.
                    it.showNow(supportFragmentManager, null)
                }
            }
            ReadingListResult.UNAUTHORIZED -> {
                // When unauthorized, the new sheet's callback is built from that sheet itself.
                JPBottomSheetDialogFragment().let {
                    it.setGiftCallback(SheetContentCoroutine(it))
                    it.showNow(supportFragmentManager, null)
                }
            }
            else -> {
                JPBottomSheetDialogFragment().let {
                    it.setGiftCallback(ReplaceButtonCoroutine(dismiss, supportFragmentManager, view))
                    it.showNow(supportFragmentManager, null)
                }
            }
        }
        // Runs after every branch, so the confirmation sheet closes whatever the clear result was.
        dismiss()
    }
}
