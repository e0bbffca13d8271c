/*
 * A suspend function with no inputs that always returns null.
 */
package app.article2

internal class EmptyResultWork : suspend () -> Any? {

    override suspend fun invoke(): Any? = null
}
