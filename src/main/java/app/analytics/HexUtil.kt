/*
 * Renders bytes as lowercase hex, two characters each.
 */
package app.analytics

import okhttp3.internal.and

fun toHex(bytes: ByteArray): String = bytesToHex(bytes)

fun bytesToHex(bytes: ByteArray): String {
    val builder = StringBuilder(bytes.size * 2)
    bytes.forEach {
        // The 0xFF mask makes byte -1 print as ff.
        val hexBytePair = "%02x".format(it and 0xFF)
        builder.append(hexBytePair)
    }
    return builder.toString()
}
