/*
 * Shows one ImageItem fullscreen by loading its big URL into a BigImageViewer view built by
 * SubsamplingImageViewFactory, with the caption in an indefinite Snackbar. newInstance puts the
 * item into the arguments, and onCreate reads it before onCreateView and onStart use it. A tap on
 * the image toggles the caption, and the close button dismisses the dialog. The current Snackbar
 * is held only through a WeakReference, which acts as the toggle state.
 */
package dk.jp.android.features.imageView

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.res.ColorResources

import app.ui.binding.ImageViewBinding

import text.ColorAndHostParser

import com.google.android.material.snackbar.Snackbar

import dk.jp.android.utils.FullscreenDialogFragment

import app.res.ViewIds

import com.github.piasy.biv.BigImageViewer

import java.lang.ref.WeakReference

class ImageViewFragment : FullscreenDialogFragment() {
	private lateinit var imageItem: ImageItem
	private var binding: ImageViewBinding? = null
	private var snackbarRef: WeakReference<Snackbar>? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val args = arguments
		if (args != null) {
			// Android 13 and later use the typed getParcelable, while older versions need the
			// deprecated overload. If the argument is missing, imageItem stays unset and the later
			// reads in onCreateView and onStart throw.
			@Suppress("DEPRECATION") val imageItem =
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
					args.getParcelable(
						"IMAGE_ITEM_BUNDLE_KEY",
						ImageItem::class.java,
					)
				else
					args.getParcelable<ImageItem>("IMAGE_ITEM_BUNDLE_KEY")
			if (imageItem != null)
				this.imageItem = imageItem
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
	): View {
		val b = ImageViewBinding.inflate(inflater, container, false)
		binding = b

		b.fullscreenImage.apply {
			setImageViewFactory(SubsamplingImageViewFactory())
			setInitScaleType(3)

			val bigUrl = imageItem.bigUrl
			// If the big URL is null, or parseAsUri yields null for it, no image is requested.
			val bigImageUrl = bigUrl?.let(ColorAndHostParser::parseAsUri)

			bigImageUrl?.let { showImage(it) }
			setOnClickListener(::onImageClick)
		}

		b.closeButton.setOnClickListener(::onCloseClick)

		return b.root
	}

	/**
	 * Cancels every request on the BigImageViewer image loader before dropping the binding.
	 */
	override fun onDestroyView() = BigImageViewer.imageLoader().cancelAll().run {
		binding = null
		super.onDestroyView()
		Unit
	}

	override fun onStart() {
		super.onStart()
		showCaption(imageItem.caption)
	}

	private fun onImageClick(view: View) {
		// A Snackbar that is still reachable means the caption is showing, so a tap hides it.
		// Otherwise the caption is rebuilt and shown.
		if (snackbarRef?.get()?.run { dismiss(); true } == true) {
			snackbarRef?.clear()
			return
		} else {
			showCaption(imageItem.caption)
		}
	}

	private fun onCloseClick(view: View) {
		dismissFullscreen()
	}

	private fun showCaption(caption: String?) {
		snackbarRef?.get()?.dismiss()
		snackbarRef?.clear()
		// showSnackbar stores the new Snackbar in snackbarRef. With a null caption the reference
		// stays cleared, so the following show does nothing.
		caption?.let(::showSnackbar)
		snackbarRef?.get()?.show()
	}

	private fun showSnackbar(caption: String) {
		// No Snackbar is built when formatText returns null or the binding is gone. The caption
		// text is capped at five lines.
		ColorAndHostParser.formatText(caption.trim())?.let { spanned ->
			val imageViewBindingRoot = (binding ?: return@let).root

			Snackbar.make(imageViewBindingRoot, spanned, Snackbar.LENGTH_INDEFINITE)
				.apply {
					view.run {
						setBackgroundColor(ContextCompat.getColor(context, ColorResources.imageCaption_background))
						findViewById<TextView>(app.res.R.id.snackbar_text)?.maxLines = 5
					}

					snackbarRef = WeakReference(this)
				}
		}
	}

	companion object {
		fun newInstance(imageItem: ImageItem): ImageViewFragment {
			val f = ImageViewFragment()
			val args = Bundle()
			args.putParcelable("IMAGE_ITEM_BUNDLE_KEY", imageItem)
			f.arguments = args
			return f
		}
	}
}
