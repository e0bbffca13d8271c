/*
 * Two sources, applink and notification; renaming a constant changes the tracked value.
 */
package app.referer

/**
 * Where an article was opened from outside the app; the name is sent as the tracking
 * "external_referer".
 */
enum class ExternalReferer {
    applink,
    notification,
}
