/*
 * Holds a quote text and its source, both nullable, for view type 4.
 */
package web.content

/** A quote with its source (view type 4). */
class SourceTextContent(val text: String?, val source: String?) : Content {
    override val limit = 4
}
