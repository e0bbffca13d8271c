/*
 * DrawerMenuFragment opens tapped sections with FORCE_EVEN_IF_SAME, which is also the interface
 * default.
 */
package section

/**
 * How a section is opened in the article list: STANDARD skips a section that is already shown,
 * the FORCE modes open it again, and the RESTART_CONTENT mode also clears the shown list first.
 */
enum class SectionOpenMode {
    STANDARD,
    FORCE_EVEN_IF_SAME,
    FORCE_EVEN_IF_SAME_AND_RESTART_CONTENT,
}
