// Stand-in for BigImageViewer's BigImageView (not served here): a zoomable view on subsampling-scale-image-view that fetches the image to a file and shows it.
package com.github.piasy.biv.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.FrameLayout
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.github.piasy.biv.BigImageViewer

class BigImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private var imageViewFactory = ImageViewFactory()
    private var initScaleType = SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE
    private var mainView: SubsamplingScaleImageView? = null

    fun setImageViewFactory(factory: ImageViewFactory) {
        imageViewFactory = factory
    }

    /** One of SubsamplingScaleImageView's SCALE_TYPE_* values, used for the next image shown. */
    fun setInitScaleType(scaleType: Int) {
        initScaleType = scaleType
    }

    /** Loads the image at [uri] (http(s), file or content) and shows it zoomable, replacing any earlier one. */
    fun showImage(uri: Uri) {
        val view = mainView ?: imageViewFactory.createImageView(context).also {
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            mainView = it
        }
        view.setMinimumScaleType(initScaleType)
        // Clicks on the image reach this view's listener.
        view.setOnClickListener { performClick() }
        BigImageViewer.imageLoader().loadImage(context, uri) { file ->
            if (mainView === view) view.setImage(ImageSource.uri(Uri.fromFile(file)))
        }
    }
}
