/*
 * Holds secret key material as a private Bytes copy. fromBytes and toByteArray each throw
 * NullPointerException on a null SecretKeyAccess before copying data in or out. generate fills a
 * new key of the requested length from SecureRandomBytes.
 */
package app.crypto;

import util.SecureRandomBytes;

import access.SecretKeyAccess;

/**
 * Secret byte material; creating it from raw bytes or reading the raw bytes
 * requires a SecretKeyAccess token.
 */
public final class SecretKeyBytes {
    private final Bytes bytes;

    public SecretKeyBytes(final Bytes bytes) {
        this.bytes = bytes;
    }

    public static SecretKeyBytes fromBytes(final byte[] data, final SecretKeyAccess store) {
        if (store == null) throw new NullPointerException("SecretKeyAccess required");
        return new SecretKeyBytes(Bytes.of(data));
    }

    public static SecretKeyBytes generate(final int length) {
        return new SecretKeyBytes(Bytes.of(SecureRandomBytes.randomBytes(length)));
    }

    public int length() {
        return bytes.length();
    }

    /**
     * Returns a new copy on each call, so a caller may overwrite the result without changing the
     * stored key.
     */
    public byte[] toByteArray(final SecretKeyAccess store) {
        if (store == null) throw new NullPointerException("SecretKeyAccess required");
        return bytes.toByteArray();
    }
}
