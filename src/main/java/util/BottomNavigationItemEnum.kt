/*
 * A plain enum of four tab choices plus NONE, with no data.
 */
package util

/** The bottom navigation tab to show as selected; NONE leaves every tab unselected. */
enum class BottomNavigationItemEnum {
    FRONTPAGE,
    LATEST_NEWS,
    PODCAST,
    READING_LIST,
    NONE,
}
