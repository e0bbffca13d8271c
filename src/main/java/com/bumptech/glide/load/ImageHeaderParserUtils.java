/*
 * Reads an image's orientation or type by asking each ImageHeaderParser in the list, in order, and
 * stopping at the first answer that is not the "nothing found" value: -1 for orientation,
 * ImageType.UNKNOWN for type. Each public overload accepts one kind of source: a
 * ParcelFileDescriptorRewinder, an InputStream or a ByteBuffer. It wraps that source in an
 * anonymous OrientationParser or TypeParser, which feeds the source to one parser and then
 * restores it in a finally block. applyOrientationParsers or applyTypeParsers then runs the loop
 * over the parsers. Restoring after each attempt lets the next parser read the header again from
 * its start.
 */
package com.bumptech.glide.load;

import bitmap.ReusableBufferedInputStream;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import recycle.ArrayPool;
import util.ByteBufferUtils;

public abstract class ImageHeaderParserUtils {
    /**
     * Each parser gets a new FileInputStream built on the descriptor from rewinder.a(), wrapped
     * with the shared array pool.
     */
    public static int getOrientation(final List<ImageHeaderParser> parsers, final ParcelFileDescriptorRewinder rewinder,
            final ArrayPool byteArrayPool) throws IOException {
        return applyOrientationParsers(parsers, new OrientationParser() {
            @Override
            public int parse(ImageHeaderParser parser) throws IOException {
                // The stream starts as null so that the finally block skips release when the
                // constructor throws before assignment.
                ReusableBufferedInputStream is = null;
                try {
                    is = new ReusableBufferedInputStream(
                            new FileInputStream(rewinder.a().getFileDescriptor()), byteArrayPool);
                    return parser.getOrientation(is, byteArrayPool);
                } finally {
                    if (is != null) {
                        // release runs whether the parser returned a value or threw.
                        is.release();
                    }
                    // rewinder.a() is called again after every attempt, on both the return and the
                    // throw paths.
                    rewinder.a();
                }
            }
        });
    }

    public static int getOrientation(final List<ImageHeaderParser> parsers, final InputStream is,
            final ArrayPool byteArrayPool) throws IOException {
        // A null stream gives -1, the same value as "no parser found an orientation".
        if (is == null) {
            return -1;
        }
        final InputStream toUse;
        // Replaying the header for each parser needs mark and reset, so a stream without mark
        // support is wrapped before mark is called.
        if (!is.markSupported()) {
            toUse = new ReusableBufferedInputStream(is, byteArrayPool);
        } else {
            toUse = is;
        }
        // Mark the position of the stream, do not allow more than 5mb to be read.
        toUse.mark(5242880);
        return applyOrientationParsers(parsers, new OrientationParser() {
            @Override
            public int parse(ImageHeaderParser parser) throws IOException {
                // reset runs in finally whether the parser returns or throws. If a parser has read
                // past the 5 MB mark limit, reset can itself throw IOException under the
                // InputStream contract.
                try {
                    return parser.getOrientation(toUse, byteArrayPool);
                } finally {
                    // Make sure we reset so other parsers can see the image header before any image
                    // data.
                    toUse.reset();
                }
            }
        });
    }

    public static int getOrientation(final List<ImageHeaderParser> parsers,
            final ByteBuffer byteBuffer, final ArrayPool byteArrayPool) throws IOException {
        // A null buffer gives -1 without calling any parser.
        if (byteBuffer == null) {
            return -1;
        }
        return applyOrientationParsers(parsers, new OrientationParser() {
            @Override
            public int parse(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getOrientation(byteBuffer, byteArrayPool);
                } finally {
                    // All parsers share the same buffer, and ByteBufferUtils.release is called on
                    // it after each attempt. The next parser therefore sees the buffer in whatever
                    // state release leaves it.
                    ByteBufferUtils.release(byteBuffer);
                }
            }
        });
    }

    /**
     * Walks the list by index and returns the first result other than -1. For example, with
     * parsers [A, B, C] where A gives -1 and B gives 6, the result is 6 and C is never called. An
     * empty list gives -1, and an exception from any parser stops the loop and propagates.
     */
    public static int applyOrientationParsers(List<ImageHeaderParser> parsers,
            OrientationParser parser) throws IOException {
        //noinspection ForLoopReplaceableByForEach
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser imageHeaderParser = parsers.get(i);
            int result = parser.parse(imageHeaderParser);
            if (result != -1) {
                return result;
            }
        }
        return -1;
    }

    /**
     * Follows the same pattern as the file-descriptor orientation overload, but calls getType(is),
     * which takes no array pool.
     */
    public static ImageHeaderParser.ImageType getType(final List<ImageHeaderParser> parsers,
            final ParcelFileDescriptorRewinder rewinder, final ArrayPool byteArrayPool)
            throws IOException {

        return applyTypeParsers(parsers, new TypeParser() {
            @Override
            public ImageHeaderParser.ImageType parse(ImageHeaderParser parser) throws IOException {
                ReusableBufferedInputStream is = null;
                try {
                    is = new ReusableBufferedInputStream(
                            new FileInputStream(rewinder.a().getFileDescriptor()), byteArrayPool);
                    return parser.getType(is);
                } finally {
                    if (is != null) {
                        is.release();
                    }
                    rewinder.a();
                }
            }
        });
    }

    public static ImageHeaderParser.ImageType getType(final List<ImageHeaderParser> parsers,
            final InputStream is, final ArrayPool byteArrayPool) throws IOException {
        // A null stream gives UNKNOWN without calling any parser.
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        final InputStream toUse;
        // Uses the same mark-support check as the orientation overload, with the branches in the
        // opposite order.
        if (is.markSupported()) {
            toUse = is;
        } else {
            toUse = new ReusableBufferedInputStream(is, byteArrayPool);
        }
        // Uses the same 5 MB read limit, 5 × 1024 × 1024 bytes, that resets must stay within.
        toUse.mark(5242880);

        return applyTypeParsers(parsers, new TypeParser() {
            @Override
            public ImageHeaderParser.ImageType parse(ImageHeaderParser parser) throws IOException {
                // reset in finally rewinds the stream for the next parser whether this one
                // returned or threw.
                try {
                    return parser.getType(toUse);
                } finally {
                    toUse.reset();
                }
            }
        });
    }

    public static ImageHeaderParser.ImageType getType(final List<ImageHeaderParser> parsers,
            final ByteBuffer byteBuffer) throws IOException {
        // A null buffer gives UNKNOWN.
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        // Takes no array pool; the buffer is still passed to ByteBufferUtils.release after each
        // parser.
        return applyTypeParsers(parsers, new TypeParser() {
            @Override
            public ImageHeaderParser.ImageType parse(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getType(byteBuffer);
                } finally {
                    ByteBufferUtils.release(byteBuffer);
                }
            }
        });
    }

    /**
     * Returns the first result that is not UNKNOWN. An empty list, or a list where every parser
     * gives UNKNOWN, yields UNKNOWN.
     */
    public static ImageHeaderParser.ImageType applyTypeParsers(
            List<ImageHeaderParser> parsers, TypeParser parser) throws IOException {
        //noinspection ForLoopReplaceableByForEach
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser imageHeaderParser = parsers.get(i);
            ImageHeaderParser.ImageType result = parser.parse(imageHeaderParser);
            if (result != ImageHeaderParser.ImageType.UNKNOWN) {
                return result;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Applies one parser to a source captured by the implementing anonymous class; -1 means "not
     * found" to applyOrientationParsers.
     */
    public interface OrientationParser {
        int parse(ImageHeaderParser parser) throws IOException;
    }

    /**
     * Applies one parser to a captured source; UNKNOWN means "not found" to applyTypeParsers.
     */
    public interface TypeParser {
        ImageHeaderParser.ImageType parse(ImageHeaderParser parser) throws IOException;
    }
}
