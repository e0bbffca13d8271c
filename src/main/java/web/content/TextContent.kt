/*
 * Holds one non-null HTML paragraph string for view type 2.
 */
package web.content

/** A paragraph of article body HTML (view type 2). */
class TextContent(val text: String) : Content {
    override val limit = 2
}
