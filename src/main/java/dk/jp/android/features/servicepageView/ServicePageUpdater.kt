/*
 * Applies one service page load result to the page layout, packaged as a suspend function of a
 * coroutine scope. Loading shows only the progress bar. Success renders the body HTML into the
 * text view and shows the scroll area. Error, and success with no usable content, are passed to
 * the fragment's handleError. Whenever the body parses, the fragment's onServicePageLoaded
 * callback then runs on the default dispatcher.
 */
package dk.jp.android.features.servicepageView

import androidx.core.text.HtmlCompat
import android.view.View
import app.ui.binding.ServicePageBinding
import dk.jp.android.entities.capi.servicePage.ServicePage
import app.image.HtmlImageGetter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.article2.ReadingListLoadResult
import text.ColorAndHostParser
import app.actions.trimSpanned

/**
 * Returns null only when ColorAndHostParser.parse gives null, and Unit on every other path, so a
 * caller can tell the unparsed case apart.
 */
class ServicePageUpdater(private val result: ReadingListLoadResult<ServicePage>, private val binding: ServicePageBinding, private val fragment: ServicePageFragment) : suspend (CoroutineScope) -> Unit? {

    override suspend fun invoke(scope: CoroutineScope): Unit? {
        when (result.status) {
            ReadingListLoadResult.Status.LOADING -> {
                binding.serviceScroll.visibility = View.GONE
                binding.contentLayout.visibility = View.GONE
                binding.progressBar.visibility = View.VISIBLE
            }

            ReadingListLoadResult.Status.SUCCESS -> {
                val servicePage = result.data
                val bodyText = servicePage?.bodyText

                // A null page and a blank body take the same path: handleError is called and the
                // method returns, so onServicePageLoaded is not called.
                if (servicePage != null && !bodyText.isNullOrBlank()) {
                    val parsed = ColorAndHostParser.parse(bodyText)
                    if (parsed != null) {
                        val textView = binding.serviceText
                        val imageGetter = HtmlImageGetter(textView)
                        // The image getter is bound to this text view, and the trimmed result is
                        // what is shown.
                        val spanned = HtmlCompat.fromHtml(parsed, HtmlCompat.FROM_HTML_MODE_LEGACY, imageGetter, null)
                        textView.text = spanned.trimSpanned()
                        textView.movementMethod = fragment.createLinkMovement()

                        // The test uses the rendered text rather than the raw HTML, so a body that
                        // parses to empty text counts as an error.
                        if (!textView.text.isNullOrBlank()) {
                            binding.serviceScroll.visibility = View.VISIBLE
                            binding.contentLayout.visibility = View.GONE
                            binding.progressBar.visibility = View.GONE
                        } else {
                            // This branch does not return, so onServicePageLoaded below still runs
                            // after the error has been reported.
                            val status = "handleUpdatedServicePage():\ntext = ${textView.text}\nstatus is ${result.status}"
                            fragment.handleError(binding, fragment, status)
                        }
                    } else {
                        return null
                    }
                } else {
                    val status = "handleUpdatedServicePage():\nservicePage == null || servicePage.bodyText.isNullOrBlank(): $servicePage == null || ${bodyText?.isBlank() ?: true}\nstatus is ${result.status}"
                    fragment.handleError(binding, fragment, status)
                    return Unit
                }

                // The null check skips the dispatcher switch when no callback is set. The callback
                // receives the scope of the Default context.
                if (fragment.onServicePageLoaded != null) {
                    withContext(Dispatchers.Default) {
                        fragment.onServicePageLoaded?.invoke(this)
                    }
                }
            }

            ReadingListLoadResult.Status.ERROR -> {
                val status = "handleUpdatedServicePage(): status is ${result.status}"
                fragment.handleError(binding, fragment, status)
            }
        }
        return Unit
    }
}
