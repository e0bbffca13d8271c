package app.talvatec;

/**
 * Converts booleans to and from the characters 'Y' and 'N'.
 * Decoding accepts either case and returns null for any other character.
 */
public abstract class BooleanCharConverter {

    /**
     * Aliases for encode and decode.
     */
    public static final char toChar(boolean v) { return encode(v); }
    public static final Boolean toBoolean(char c) { return decode(c); }

    public static final char encode(final boolean v) {
        return v ? 'Y' : 'N';
    }

    /**
     * Returns null, not false, for any other character. Callers that unbox the result must handle
     * null.
     */
    public static final Boolean decode(final char c) {
        if (c == 'N') {
            return false;
        } else if (c == 'n') {
            return false;
        } else if (c == 'Y') {
            return true;
        } else if (c == 'y') {
            return true;
        } else {
            return null;
        }
    }
}
