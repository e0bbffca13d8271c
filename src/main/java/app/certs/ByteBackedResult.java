/*
 * Wraps a byte array through its superclass and overrides toBytes with a constant encoded value.
 */
package app.certs;

public final class ByteBackedResult extends ByteArrayHolder {
    public ByteBackedResult(byte[] bytes) {
        super(bytes);
    }

    @Override
    public byte[] toBytes() {
        return ByteConverter.encode("");
    }
}
