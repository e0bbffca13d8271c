/*
 * Makes BigImageViewer create SubsamplingScaleImageView instances whose tile background uses the
 * whiteNoAlpha color resource, resolved against each new view's own context.
 */
package dk.jp.android.features.imageView

import android.content.Context

import androidx.core.content.ContextCompat

import app.res.ColorResources

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

import com.github.piasy.biv.view.ImageViewFactory as BaseImageViewFactory

class SubsamplingImageViewFactory : BaseImageViewFactory() {
	override fun createImageView(context: Context): SubsamplingScaleImageView = super.createImageView(context).apply {
		setTileBackgroundColor(ContextCompat.getColor(this.context, ColorResources.whiteNoAlpha))
	}
}
