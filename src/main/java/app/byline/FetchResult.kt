/*
 * Lets unrelated item classes share one list, each naming its own view type.
 */
package app.byline

/** An item of the byline list; viewType picks its holder in ContentAdapter. */
interface FetchResult {
    val viewType: Int
}
