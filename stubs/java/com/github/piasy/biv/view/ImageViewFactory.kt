// Stand-in for BigImageViewer's view factory (not served here): makes the zoomable view BigImageView shows its image in.
package com.github.piasy.biv.view

import android.content.Context
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

open class ImageViewFactory {
    open fun createImageView(context: Context): SubsamplingScaleImageView = SubsamplingScaleImageView(context)
}
