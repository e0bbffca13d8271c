/*
 * Builds a content's cache key; e.g. an empty idString with id 42 gives "42".
 */
package app.article2

/** The cache key of a piece of content: its string key when it has one, else its numeric id. */
object ContentKeyFactory {
    fun keyOf(item: Identifiable): String = item.idString.ifEmpty { item.id.toString() }
}
