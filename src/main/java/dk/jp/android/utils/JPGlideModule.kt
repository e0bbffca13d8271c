/*
 * Configures the app's Glide instance so that URL image loads use the shared OkHttp client and SVG
 * streams can be shown as PictureDrawables; Glide calls registerComponents when it builds its
 * registry.
 */
package dk.jp.android.utils

import android.content.Context
import android.graphics.drawable.PictureDrawable

import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule

import com.caverock.androidsvg.SVG

import network.HttpClientProvider

import app.svg.SvgStreamDecoder as SvgDecoder
import app.svg.SvgDrawableTranscoder

import java.io.InputStream

/**
 * Loads network images through the shared OkHttp client and
 * registers decoding of SVG streams into PictureDrawables.
 */
@GlideModule
class JPGlideModule: AppGlideModule() {
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // replace removes Glide's default GlideUrl-to-InputStream loaders, so every network image
        // fetch goes through this single client.
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(HttpClientProvider.client))
        // The decoder turns an InputStream into an SVG and the transcoder turns that SVG into a
        // PictureDrawable; together they form the path from stream to drawable.
        registry.register(SVG::class.java, PictureDrawable::class.java, SvgDrawableTranscoder())
            .append(InputStream::class.java, SVG::class.java, SvgDecoder())
    }
    /**
     * Returning false stops Glide from scanning the manifest for older-style modules.
     */
    override fun isManifestParsingEnabled(): Boolean = false
}
