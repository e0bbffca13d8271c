/*
 * Four layouts a zone may have; the entry default is lower-case, the other three upper-case.
 */
package dk.jp.android.entities.frapi.frontpage

/** How a frontpage zone is laid out; read from the zone metadata's "displayLayout". */
enum class ZoneDisplayLayout {
    default,
    LATEST_NEWS,
    MOST_READ,
    DAILY_LIVE_CONTENT,
}
