/*
 * Every block exposes limit, and viewType() returns it unchanged by default.
 */
package web.content

/**
 * A block of article content; limit is its view type in the article content adapter.
 */
interface Content {

    val limit: Int

    fun viewType(): Int = limit
}
