/*
 * A no-argument suspend function that always returns null.
 */
package app.article2

class NullResultContinuation : suspend () -> Any? {

	override suspend fun invoke(): Any? = null
}
