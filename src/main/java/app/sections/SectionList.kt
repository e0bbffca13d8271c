package app.sections

/** The section paths the section web view knows. */
interface SectionList {
    val sections: List<String>
}
