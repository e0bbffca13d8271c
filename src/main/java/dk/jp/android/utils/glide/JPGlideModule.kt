/*
 * Glide app module whose registerComponents passes the Registry an OkHttpUrlLoader factory for
 * UrlModel to InputStream, built on NetworkModule's OkHttp client, plus SvgDrawableTranscoder and
 * SvgDecoder for the SvgModel, PictureDrawable and InputStream types.
 */
package dk.jp.android.utils.glide

import android.content.Context
import android.graphics.drawable.PictureDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.module.AppGlideModule
import pn.NetworkModule
import q8.SvgModel
import y7.UrlModel
import on.SvgDecoder
import on.SvgDrawableTranscoder
import java.io.InputStream

/**
 * JPGlideModule is a class that extends AppGlideModule which adds a registry entry for UrlModel
 * and registers SVG decoding.
 */
class JPGlideModule : AppGlideModule() {

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // The loader factory is built once here, with whatever client getOkHttpClient() returns at
        // registration time.
        registry.r(UrlModel::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(NetworkModule.getOkHttpClient()))
        registry.q(SvgModel::class.java, PictureDrawable::class.java, SvgDrawableTranscoder())
            .a(InputStream::class.java, SvgModel::class.java, SvgDecoder())
    }
}
