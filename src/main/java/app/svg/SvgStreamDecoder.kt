/*
 * Parses an SVG from an input stream for Glide and applies any requested width and height to the
 * document. The decode and handles overrides forward to the public decodeStream and
 * canDecodeStream methods, and every stream is accepted.
 */
package app.svg

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGParseException
import java.io.IOException
import java.io.InputStream

class SvgStreamDecoder : ResourceDecoder<InputStream, SVG> {

    override fun decode(source: InputStream, width: Int, height: Int, options: Options): Resource<SVG>? {
        return decodeStream(source, width, height, options)
    }

    override fun handles(source: InputStream, options: Options): Boolean {
        return canDecodeStream(source, options)
    }

    fun decodeStream(source: InputStream, width: Int, height: Int, options: Options): Resource<SVG> {
        try {
            val svg1 = SVG.getFromInputStream(source)
            // Int.MIN_VALUE means the original size is requested
            if (width != Int.MIN_VALUE) {
                svg1.setDocumentWidth(width.toFloat())
            }
            // Each side is checked on its own, so a request can override only the width or only
            // the height.
            if (height != Int.MIN_VALUE) {
                svg1.setDocumentHeight(height.toFloat())
            }
            return SimpleResource(svg1)
        } catch (e: SVGParseException) {
            // A parse error is rethrown as IOException, the type Glide's decoder interface
            // declares, with the original error kept as the cause.
            throw IOException("Cannot load SVG from stream", e).fillInStackTrace()
        }
    }

    fun canDecodeStream(source: InputStream, options: Options): Boolean {
        return true
    }
}
