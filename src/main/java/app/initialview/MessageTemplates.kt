/*
 * Fills the framework placeholder in log messages, and uses CCPA when no framework is given.
 */
package app.initialview

internal object MessageTemplates {
    fun replaceFrameworkName(message: String, framework: String?): String {
        return message.replace("##us_framework##", framework ?: "CCPA")
    }
}
