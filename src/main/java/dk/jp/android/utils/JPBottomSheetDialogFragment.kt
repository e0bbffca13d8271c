/*
 * Shows a bottom sheet dialog with three stacked panels (loading, plain content and gift-sharing
 * buttons), and showOnlyBinding keeps exactly one of them visible. Callers register suspend
 * callbacks before the view exists, and onCreateView inflates the dialog binding and launches each
 * registered callback on the main dispatcher. loadArticleGift asks the article list view model for
 * gift access and front-page gift statistics. It then fills the content panel with a limit, error,
 * no-access or offline message, or fills the gift panel with a description and share handling.
 * onResume re-reads the host activity to enable the SMS, Messenger and email buttons.
 */
package dk.jp.android.utils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.ui.binding.BottomSheetContentBinding
import app.ui.binding.BottomSheetDialogBinding
import app.ui.binding.ShareButtonsBinding as GiftBottomSheetContentBinding
import dk.jp.android.app.JpApplication
import dk.jp.android.entities.bff.gift.giftLimitWithFallback
import dk.jp.android.entities.bff.gift.giftsGivenWithFallback
import dk.jp.android.entities.bff.gift.hasLimitBeenReached
import dk.jp.android.entities.bff.gift.getNativeAppTokenHttpUrl
import dk.jp.android.entities.bff.gift.hasLimitBeenReachedAndArticleHasNotAlreadyBeenGiven
import app.actions.setUpOnClickListener
import app.actions.canSendEmail
import app.actions.canSendSms
import app.actions.canShareToMessenger
import app.actions.findArticleListActivity
import app.actions.getViewScope
import app.actions.setDescription
import app.actions.showGiftLimit
import app.actions.showMissingInternet
import app.actions.showNoAccessGift
import app.actions.showTechnicalErrorWithoutDismiss
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.res.StringResources
import gift.GiftResult as ArticleGiftResultEnum
import gift.GiftShareError as GiftLimitResultEnum
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Portrait-locked bottom sheet whose body is driven by the optional callbacks held in the fields
 * below.
 */
class JPBottomSheetDialogFragment : LockedToPortraitBottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated with attachToParent false because the dialog framework attaches the returned
        // root itself.
        val binding = BottomSheetDialogBinding.inflate(inflater, container, false)
        with(binding) {
            // The close button dismisses through a coroutine on the main dispatcher, launched in
            // the scope obtained from the clicked view.
            ivClose.setOnClickListener {
                it.getViewScope().launch(Dispatchers.Main) {
                    dismiss()
                }
            }
        }

        // Callbacks are read only here, so each setter must be called before onCreateView; a
        // callback set afterwards never runs for this view.
        headerCallback?.let {
            binding.root.getViewScope().launch(Dispatchers.Main) {
                it.invoke(binding)
            }
        }
        // The gift callback takes a BottomSheetContentBinding and is wrapped in
        // BottomSheetContentLoader along with the dialog binding and this fragment; that loader
        // object is the coroutine body.
        giftCallback?.let {
            binding.root.getViewScope().launch(
                Dispatchers.Main,
                block = BottomSheetContentLoader(it, binding, this)
            )
        }
        // The footer callback takes the gift-panel binding and is wrapped in
        // BottomSheetGiftContentLoader; when the field is null, nothing is launched.
        footerCallback?.let {
            binding.root.getViewScope().launch(
                Dispatchers.Main,
                block = BottomSheetGiftContentLoader(it, binding, this)
            )
        }

        return binding.root
    }

    /**
     * Runs on every resume, so the button states reflect the activity's checks at that moment
     * rather than at creation time.
     */
    override fun onResume() {
        super.onResume()
        // The view is null before onCreateView or after the view is destroyed, and the host
        // activity lookup can also return null; in either case the buttons keep their current
        // state.
        view?.let { fragmentView ->
            fragmentView.context.findArticleListActivity()?.let {
                // bind() wraps the root returned from onCreateView, so it reaches the same child
                // views without keeping a binding field.
                with(BottomSheetDialogBinding.bind(fragmentView).bottomSheetDialogContentGift) {
                    buttonSms.isEnabled = it.canSendSms()
                    buttonMessenger.isEnabled = it.canShareToMessenger()
                    buttonEmail.isEnabled = it.canSendEmail()
                }
            }
        }
    }

    /**
     * Dispatches on the runtime type of the binding passed in, not on which panel it belongs to.
     * Passing the content binding reveals only the content panel, and passing the gift binding
     * reveals only the gift panel.
     */
    fun BottomSheetDialogBinding.showOnlyBinding(viewBinding: ViewBinding) {
        when (viewBinding) {
            is BottomSheetContentBinding -> {
                bottomSheetDialogContentLoading.root.visibility = View.GONE
                bottomSheetDialogContent.root.visibility = View.VISIBLE
                bottomSheetDialogContentGift.root.visibility = View.GONE
            }

            is GiftBottomSheetContentBinding -> {
                bottomSheetDialogContentLoading.root.visibility = View.GONE
                bottomSheetDialogContent.root.visibility = View.GONE
                bottomSheetDialogContentGift.root.visibility = View.VISIBLE
            }

            // Any other binding shows the loading state
            else -> {
                // The loading binding reaches this branch, which is how setLoadingVisibility below
                // returns the sheet to its spinner state.
                bottomSheetDialogContentLoading.root.visibility = View.VISIBLE
                bottomSheetDialogContent.root.visibility = View.GONE
                bottomSheetDialogContentGift.root.visibility = View.GONE
            }
        }
    }

    /**
     * Suspend callback that receives the whole dialog binding; it is launched in onCreateView if
     * set.
     */
    private var headerCallback: (suspend (binding: BottomSheetDialogBinding) -> Unit)? = null
    fun setHeaderCallback(doOnCreateView: suspend (binding: BottomSheetDialogBinding) -> Unit) {
        headerCallback = doOnCreateView
    }

    /**
     * Runs the caller's block with the content binding as receiver and only then reveals that
     * panel, so its content is filled before it becomes visible.
     */
    fun BottomSheetDialogBinding.updateContent(updateContent: BottomSheetContentBinding.() -> Unit) {
        with(bottomSheetDialogContent) {
            updateContent()
            showOnlyBinding(this)
        }
    }

    /**
     * Same order as updateContent: the gift panel is filled first and then shown, while the
     * loading and content panels are hidden.
     */
    fun BottomSheetDialogBinding.updateGiftContent(updateContent: GiftBottomSheetContentBinding.() -> Unit) {
        with(bottomSheetDialogContentGift) {
            updateContent()
            showOnlyBinding(this)
        }
    }

    /**
     * Despite its name, this callback receives the plain content binding and not the gift-panel
     * binding.
     */
    private var giftCallback: (suspend (binding: BottomSheetContentBinding) -> Unit)? = null
    fun setGiftCallback(doOnCreateView: suspend (binding: BottomSheetContentBinding) -> Unit) {
        giftCallback = doOnCreateView
    }

    /**
     * This field has no setter in this class.
     */
    private var footerCallback: (suspend (binding: GiftBottomSheetContentBinding) -> Unit)? = null

    /**
     * Must run on the main thread because every branch changes view visibility. The safe-call
     * chain collapses to null when there is no article list activity, no view model reference, or
     * the reference yields nothing, and that null case shows a technical error.
     */
    suspend fun BottomSheetDialogBinding.loadArticleGift(articleId: Int) {
        val activity = root.context.findArticleListActivity()
        val articleListViewModel = activity?.articleListViewModelReference()

        when (articleListViewModel?.get()?.hasGiftAccess()) {
            // fetchFrontPage is awaited, and the view model is looked up again here; if the
            // reference is empty by now, the Pair(FAILED, null) fallback sends the flow to the
            // technical-error branch.
            true -> {
                // Try to fetch front page
                val (fetchFrontPageResult, giftStatistics) = articleListViewModel.get()
                    ?.fetchFrontPage()
                    ?: Pair(ArticleGiftResultEnum.FAILED, null)

                when (fetchFrontPageResult) {
                    ArticleGiftResultEnum.SUCCESSFUL -> {
                        if (giftStatistics != null) {
                            // The limit message appears only when the limit is reached and this
                            // article was not already given. An article that was already gifted
                            // still gets the share panel, so it can be shared again.
                            if (giftStatistics.hasLimitBeenReachedAndArticleHasNotAlreadyBeenGiven(
                                    articleId
                                )
                            ) {
                                updateContent { showGiftLimit(giftStatistics.giftLimitWithFallback) }
                            } else {
                                updateGiftContent {
                                    // For example, with 3 gifts given and a limit of 5, the
                                    // fallback-applied values 3 and 5 are passed here.
                                    setDescription(
                                        giftStatistics.giftsGivenWithFallback,
                                        giftStatistics.giftLimitWithFallback
                                    )
                                    // The cached URL and limit flag are computed once from the
                                    // statistics fetched above; the click handling reports results
                                    // back through the lambdas below.
                                    setUpOnClickListener(
                                        pageKey = articleId,
                                        cachedUrl = giftStatistics.getNativeAppTokenHttpUrl(articleId),
                                        limitReached = giftStatistics.hasLimitBeenReached,
                                        setLoadingVisibility = {
                                            showOnlyBinding(this@loadArticleGift.bottomSheetDialogContentLoading)
                                        },
                                        handleBackendError = { articleGiftResultEnum ->
                                            when (articleGiftResultEnum) {
                                                // A successful share leaves the current panel as it
                                                // is.
                                                ArticleGiftResultEnum.SUCCESSFUL -> {
                                                }
                                                // Each retry object is handed the fragment, this
                                                // dialog binding and the article id; separate
                                                // classes are used per error path.
                                                ArticleGiftResultEnum.FAILED ->
                                                    updateContent {
                                                        showTechnicalErrorWithoutDismiss(
                                                            StringResources.bottom_sheet_dialog_fragment_technical_error_gift_description,
                                                            ApplyContentAtIndexAlt(
                                                                this@JPBottomSheetDialogFragment,
                                                                this@loadArticleGift,
                                                                articleId
                                                            )
                                                        )
                                                    }
                                                ArticleGiftResultEnum.MISSING_INTERNET_CONNECTION ->
                                                    updateContent {
                                                        showMissingInternet(
                                                            ApplyContentAtIndexOther(
                                                                this@JPBottomSheetDialogFragment,
                                                                this@loadArticleGift,
                                                                articleId
                                                            )
                                                        )
                                                    }
                                                // Inside updateContent, this is the content binding,
                                                // so the coroutine receives that binding together
                                                // with the view model reference.
                                                ArticleGiftResultEnum.UNAUTHORIZED ->
                                                    updateContent {
                                                        showNoAccessGift(
                                                            { dismiss() },
                                                            ArticleReferenceNotifierAlt(articleListViewModel)
                                                        )
                                                        // CoroutineScope(EmptyCoroutineContext) has no
                                                        // parent job, so nothing in this class cancels this
                                                        // coroutine when the view or dialog goes away.
                                                        CoroutineScope(EmptyCoroutineContext).launch(
                                                            Dispatchers.Main,
                                                            block = AttachedCheckInContextAlt(this, articleListViewModel)
                                                        )
                                                    }
                                            }
                                        },
                                        handleLocalError = { articleGiftResultEnum ->
                                            if (articleGiftResultEnum == GiftLimitResultEnum.LIMIT_REACHED) {
                                                updateContent {
                                                    showGiftLimit(giftStatistics.giftLimitWithFallback)
                                                }
                                            } else {
                                                updateContent {
                                                    showTechnicalErrorWithoutDismiss(
                                                        StringResources.bottom_sheet_dialog_fragment_technical_error_gift_description,
                                                        ApplyContentAtIndexLast(
                                                            this@JPBottomSheetDialogFragment,
                                                            this@loadArticleGift,
                                                            articleId
                                                        )
                                                    )
                                                }
                                            }
                                        },
                                        dismiss = { dismiss() },
                                    )
                                }
                            }
                        }
                    }
                    // Covers both a genuine fetch failure and the fallback pair used when the view
                    // model was unavailable.
                    ArticleGiftResultEnum.FAILED -> {
                        updateContent {
                            showTechnicalErrorWithoutDismiss(
                                StringResources.bottom_sheet_dialog_fragment_technical_error_gift_description,
                                ApplyContentAtIndexRetry(
                                    this@JPBottomSheetDialogFragment,
                                    this@loadArticleGift,
                                    articleId
                                )
                            )
                        }
                    }
                    ArticleGiftResultEnum.MISSING_INTERNET_CONNECTION -> {
                        updateContent {
                            showMissingInternet(
                                ApplyContentAtIndex(
                                    this@JPBottomSheetDialogFragment,
                                    this@loadArticleGift,
                                    articleId
                                )
                            )
                        }
                    }
                    // Same no-access display as the backend-error path above, but with the non-Alt
                    // notifier and check-in classes.
                    ArticleGiftResultEnum.UNAUTHORIZED -> {
                        updateContent {
                            showNoAccessGift({ dismiss() }, ArticleReferenceNotifier(articleListViewModel))
                            CoroutineScope(EmptyCoroutineContext).launch(
                                Dispatchers.Main,
                                block = AttachedCheckInContext(this, articleListViewModel)
                            )
                        }
                    }
                }
            }
            // The user has no gift access: the no-access message is shown, and CollectFlow is
            // launched on the content binding in an unparented main-dispatcher scope.
            false -> {
                updateContent {
                    showNoAccessGift({ dismiss() }, ObserveRef(articleListViewModel))
                    CoroutineScope(EmptyCoroutineContext).launch(
                        Dispatchers.Main,
                        block = CollectFlow(this, articleListViewModel)
                    )
                }
            }
            // Reached whenever the access check itself could not be made, so a technical error
            // with an InvokeUpdate retry object is shown.
            null -> {
                updateContent {
                    showTechnicalErrorWithoutDismiss(
                        StringResources.bottom_sheet_dialog_fragment_technical_error_gift_description,
                        InvokeUpdate(this@JPBottomSheetDialogFragment, this@loadArticleGift, articleId)
                    )
                }
            }
        }
    }
}
