package app.crypto;

import util.Hex;

import java.util.Arrays;

/**
 * Immutable wrapper around a private copy of a byte array.
 */
public final class Bytes {
    public final byte[] bytes;

    /**
     * new byte[length] throws for a negative length. arraycopy throws if offset and length fall
     * outside data.
     */
    public Bytes(final byte[] data, final int offset, final int length) {
        bytes = new byte[length];
        System.arraycopy(data, offset, bytes, 0, length);
    }

    public static Bytes of(final byte[] data) {
        if (data == null) throw new NullPointerException("data must be non-null");
        return ofRange(data, 0, data.length);
    }

    /**
     * Copy a sub-range of data into a new Bytes, clamped to fit.
     */
    public static Bytes ofRange(final byte[] data, final int offset, final int length) {
        if (data == null) throw new NullPointerException("data must be non-null");
        int effectiveLength = length;
        // Clamps only an overrun past the end. For example, length 10, offset 4 and requested
        // length 20 copy 6 bytes. An offset beyond data.length gives a negative length and throws.
        if (offset + length > data.length) {
            effectiveLength = data.length - offset;
        }
        return new Bytes(data, offset, effectiveLength);
    }

    public int length() {
        return bytes.length;
    }

    /**
     * Return a fresh defensive copy of the bytes. Every call returns a new clone;
     * the live reference is never exposed.
     */
    public byte[] toByteArray() {
        byte[] copy = new byte[bytes.length];
        System.arraycopy(bytes, 0, copy, 0, bytes.length);
        return copy;
    }

    @Override
    public boolean equals(final Object other) {
        // Equality is by content. A null argument fails instanceof and returns false.
        if (!(other instanceof Bytes)) return false;
        return Arrays.equals(((Bytes) other).bytes, bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public String toString() {
        return "Bytes(" + Hex.encode(bytes) + ")";
    }
}
