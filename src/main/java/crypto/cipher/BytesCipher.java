/*
 * Maps input bytes and an int mode to output bytes, and can fail with GeneralSecurityException.
 */
package crypto.cipher;

import java.security.GeneralSecurityException;

public interface BytesCipher {

    byte[] transform(final byte data[], final int opmode) throws GeneralSecurityException;
}
