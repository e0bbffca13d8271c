/*
 * Turns a decoded SVG into a drawable for Glide by rendering it once into a Picture and wrapping
 * that in a PictureDrawable.
 */
package app.svg

import android.graphics.Picture
import android.graphics.drawable.PictureDrawable
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import com.caverock.androidsvg.SVG

class SvgDrawableTranscoder : ResourceTranscoder<SVG, PictureDrawable> {

    override fun transcode(toTranscode: Resource<SVG>, options: Options): Resource<PictureDrawable>? {

        return try {
            val svg = toTranscode.get()
            // Rendering happens only here; the drawable replays this recorded Picture on every
            // draw instead of re-parsing the SVG.
            val picture: Picture = svg.renderToPicture()
            val drawable = PictureDrawable(picture)
            SimpleResource(drawable)
        } catch (e: Exception) {
            // Rendering failed, so no resource is produced
            null
        }
    }
}
