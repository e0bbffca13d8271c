/*
 * Pairs a consent template id with its version as a comparable value.
 */
package app.consent

data class BasicConsentTemplate(
    val templateId: String,
    val version: String,
)
