/*
 * Holds a fact box with nested Content blocks; isCollapsed defaults to null rather than false.
 */
package web.content

/** A fact box: type label, title and nested blocks, shown clipped when isCollapsed (view type 3). */
class FactboxContent(
    val type: String?,
    val title: String?,
    val contents: List<Content>,
    val isCollapsed: Boolean? = null,
) : Content {
    override val limit = 3
}
