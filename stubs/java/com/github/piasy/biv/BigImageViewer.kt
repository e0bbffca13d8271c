// Stand-in for BigImageViewer's entry point (not served here): the one image loader BigImageView uses.
package com.github.piasy.biv

import com.github.piasy.biv.loader.ImageLoader

object BigImageViewer {
    private val loader = ImageLoader()

    fun imageLoader(): ImageLoader = loader
}
