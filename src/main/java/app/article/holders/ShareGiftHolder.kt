/*
 * Binds an article's share row and its optional gift row. Share sends the article's title and
 * desktop URL with ACTION_SEND, and gift opens a bottom sheet that loads a gift for the article
 * id. Both clicks launch on the application scope on the main thread and need an
 * ArticleListActivity in the view's context chain. Failures are logged to Crashlytics, and a
 * failed share also shows an error sheet whose retry repeats the share.
 */
package app.article.holders

import android.content.Intent
import android.view.View
import androidx.annotation.StringRes
import app.actions.AppDispatchers
import app.actions.findArticleListActivity
import app.actions.showTechnicalError
import app.actions.toVisibility
import app.res.AuthFlags
import app.res.StringResources
import app.ui.binding.GiftShareBinding
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.android.app.JpApplication
import dk.jp.android.entities.capi.article.Article
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.android.utils.JPBottomSheetDialogFragment
import dk.jp.common.JPLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import web.content.ArticleContent
import web.content.Content

class ShareGiftHolder(view: View) : BaseViewHolder(view) {

	private val binding = GiftShareBinding.bind(itemView)
	/**
	 * Kept from the last bind that had an article and used as the gift dialog's id. Content
	 * without an article leaves it, and the listeners, as they were.
	 */
	private var article: Article? = null

	override fun bindContent(content: Content) {
		(content as? ArticleContent)?.article?.let {
			article = it
			// The gift option shows only when the feature flag is on, the article is explicitly
			// locked (a null locked counts as not locked) and it does not need light access.
			val isGiftVisible = AuthFlags.isFeatureGiftShareEnabled && it.locked == true && !it.articleIsNeedingLightAccess
		
			//Share Feature
			val share = Intent(Intent.ACTION_SEND).apply {
				type = "text/plain"
				// The subject is the trimmed default title, which may be null.
				putExtra(Intent.EXTRA_SUBJECT, it.titles?.default?.trim())
				putExtra(Intent.EXTRA_TEXT, it.desktopUrl)
			}
			// The intent is built at bind time, so a click shares the article that was bound when
			// the listener was set.
			binding.shareClickArea.setOnClickListener {
				onShareClicked(share, it)
			}
			
			// Visibility
			binding.bindVisibility(isGiftVisible)
		}
	}

	private fun onShareClicked(share: Intent, view: View) {
		// Runs on the application scope, so the share still completes if the holder is recycled
		// mid-click.
		AppDispatchers.applicationScope(view.context).launch(Dispatchers.Main) {
			shareArticle(view, share)
		}
	}

	private fun onGiftClicked(isGiftVisible: Boolean, view: View) {
		AppDispatchers.applicationScope(view.context).launch(Dispatchers.Main) {
			showDialog(view, isGiftVisible)
		}
	}

	private fun GiftShareBinding.bindVisibility(isGiftVisible: Boolean) {
		// The listener captures the flag, and showDialog does nothing when the flag is false.
		giftClickArea.setOnClickListener {
			onGiftClicked(isGiftVisible, it)
		}
		// The four gift views always take the visibility given by the flag.
		giftLayout.visibility = isGiftVisible.toVisibility()
		giftClickArea.visibility = isGiftVisible.toVisibility()
		giftDivider.visibility = isGiftVisible.toVisibility()
		giftSubtitle.visibility = isGiftVisible.toVisibility()
	}

	/**
	 * Callers already run on Main. return@withContext leaves only this block, so a missing
	 * activity or id ends the call without any message.
	 */
	private suspend fun showDialog(view:View, isDialogVisible: Boolean) {
		withContext(Dispatchers.Main) {
			if (isDialogVisible) {
				try {
					// Without an ArticleListActivity in the context chain or an article id, the
					// dialog is silently skipped.
					val activity = view.context.findArticleListActivity() ?: return@withContext
					val id = article?.id ?: return@withContext
					// A new sheet for each click. Its header callback loads the gift for the
					// captured id, with the sheet as receiver.
					val gift = JPBottomSheetDialogFragment()
					gift.setHeaderCallback { giftBinding ->
						with(gift) { giftBinding.loadArticleGift(id) }
					}
					// Failures while showing the sheet are logged to Crashlytics instead of
					// propagating.
					gift.showNow(activity.supportFragmentManager, null)
				} catch (e: Exception) {
					JPLog.logException(Firebase.crashlytics, "ArticleContentShareGiftHolder", e)
				}
			}
		}
	}

	private fun shareArticle(view: View, share: Intent) {
		// Without an ArticleListActivity the share does nothing and logs nothing.
		val activity = view.context.findArticleListActivity()
		if (activity != null) {
			try {
				// Throws when no app can handle ACTION_SEND. The error sheet's retry then runs
				// this same share again with the same intent.
				activity.startActivity(share)
			} catch (e: Exception) {
				JPLog.logException(Firebase.crashlytics, "ArticleContentShareGiftHolder", e)
				// Each failed retry logs again and shows another error sheet.
				activity.showErrorSheet(StringResources.bottom_sheet_dialog_fragment_technical_error_share_description) {
					shareArticle(view, share)
				}
			}
		}
	}

	/**
	 * Builds the error sheet through its gift callback: dismiss closes the sheet, and try again
	 * runs retry.
	 */
	private fun ArticleListActivity.showErrorSheet(@StringRes resId: Int, retry: (suspend () -> Unit)) {
		val errorSheet = JPBottomSheetDialogFragment()
		errorSheet.setGiftCallback { errorBinding ->
			errorBinding.showTechnicalError(
				description = resId,
				dismiss = {
					errorSheet.dismiss()
				},
				tryAgain = { retry() }
			)
		}
		// showNow commits the sheet at once rather than queueing the transaction.
		errorSheet.showNow(supportFragmentManager, null)
	}
}
