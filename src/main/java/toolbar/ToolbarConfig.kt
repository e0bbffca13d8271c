/*
 * A plain enum without fields or methods: seven constants, each one main-container screen a
 * fragment may stand for.
 */
package toolbar

/**
 * The main-container screen a fragment stands for; the activity reads it to pick the close/back
 * target (navigateBackTo) and the article screens keep it to return there.
 */
enum class ToolbarConfig {
    ARTICLE_LIST,
    SECTION_WEB_VIEW,
    READING_LIST,
    DEBUG,
    PODCAST_LIST,
    SEARCH,
    SERVICE_PAGE,
}
