/*
 * Holds jsoup Elements, one per list item; isNumbered defaults to a bullet list.
 */
package web.content

import org.jsoup.select.Elements

/** A bullet or numbered list; each element is one item's HTML (view type 11). */
class ListContent(val items: Elements, val isNumbered: Boolean = false) : Content {
    override val limit = 11
}
