/*
 * Supplies the ordered section paths; a section id is an index into this list.
 */
package app.sections

/** The sections a web-view section URL builder may open. */
interface SectionList {
    val sections: List<String>
}
