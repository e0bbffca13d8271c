/*
 * Consent state as carried by ConsentProvider's flow: just an application id.
 */
package app.model

data class ConsentState(
    val applicationId: String
)
