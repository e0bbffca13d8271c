/*
 * Reverses a mutable list in place, changing the receiver itself.
 */
package app.util2

import java.util.Collections

fun <T> MutableList<T>.reverseInPlace() {
   Collections.reverse(this)
}
